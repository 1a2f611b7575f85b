package com.valleren.out.journey.model.province;

import java.util.ArrayList;

/**
 * The provinces, cities and districts of assets/city.json, filled by Gson:
 * {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]}.
 */
public class China {

    public ArrayList<Province> citylist;

    public static class Province {
        public String p;
        public ArrayList<Area> c;

        public static class Area {
            public String n;
            public ArrayList<Street> a;

            public static class Street {
                public String s;
            }
        }
    }
}
