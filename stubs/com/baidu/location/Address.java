// Stand-in for the Baidu location SDK's address value (com.baidu.location.Address): the full
// address text of a BDLocation, the only field the app reads.
package com.baidu.location;

public class Address {

    public final String address;

    Address(String address) {
        this.address = address;
    }
}
