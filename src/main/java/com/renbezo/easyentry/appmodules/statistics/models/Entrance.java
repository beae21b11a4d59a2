/*
 * Plain title and count pair for one entrance, with the count held as text; toString prints both
 * fields.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

public class Entrance {
    public String title;
    public String count;

    @Override
    public String toString() {
        return "Entrance{" +
                "title='" + title + '\'' +
                ", count='" + count + '\'' +
                '}';
    }
}
