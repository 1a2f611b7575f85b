#!/usr/bin/env python3
# Writes the backend stand-in's placeholder pictures: one small solid-colour PNG each, served from
# the picture host. Run from anywhere: python3 stubs/backend/pictures.py
import os, struct, zlib

COLOURS = {  # name: (r, g, b); a colour per kind of thing
    "banner-1": (52, 120, 246), "banner-2": (246, 140, 52),
    "hotel-1": (120, 72, 40), "hotel-2": (150, 100, 60), "hotel-3": (180, 130, 80),
    "room-1": (200, 170, 120), "room-2": (220, 200, 160),
    "route-1": (30, 150, 90), "route-2": (60, 180, 120), "route-3": (100, 200, 150),
    "spot-1": (40, 110, 160), "spot-2": (80, 150, 200),
    "news-1": (160, 60, 160), "news-2": (200, 110, 200),
    "note-1": (230, 90, 90), "note-2": (240, 150, 120),
    "avatar-1": (90, 90, 200), "avatar-2": (200, 90, 120), "avatar-3": (90, 160, 90),
}
ICONS = {  # hotel facility icons, square: name: (r, g, b); a colour per facility
    "facility-wifi": (0, 140, 220), "facility-parking": (70, 70, 190), "facility-restaurant": (230, 120, 30),
    "facility-gym": (200, 40, 60), "facility-pool": (0, 170, 170), "facility-beach": (220, 190, 50),
}

def png(w, h, rgb):
    row = b"\x00" + bytes(rgb) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))

out = os.path.join(os.path.dirname(os.path.abspath(__file__)), "pic")
os.makedirs(out, exist_ok=True)
for name, rgb in COLOURS.items():
    with open(os.path.join(out, name + ".png"), "wb") as f:
        f.write(png(160, 100, rgb))
for name, rgb in ICONS.items():
    with open(os.path.join(out, name + ".png"), "wb") as f:
        f.write(png(48, 48, rgb))
