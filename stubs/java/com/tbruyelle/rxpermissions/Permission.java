// Stand-in for RxPermissions (com.tbruyelle.rxpermissions:rxpermissions, RxJava 1), which no registry here serves: only the members this app calls.
package com.tbruyelle.rxpermissions;

/** One permission and whether it is granted. */
public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
