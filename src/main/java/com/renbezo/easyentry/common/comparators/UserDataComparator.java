/*
 * Orders UserData ascending by orderNumber, returning -1, 0 or 1; for example, 2 against 5 gives
 * -1.
 */
package com.renbezo.easyentry.common.comparators;

import com.renbezo.easyentry.common.models.UserData;

import java.util.Comparator;

public class UserDataComparator implements Comparator<UserData> {

    @Override
    public int compare(UserData a, UserData b) {
        if (a.orderNumber < b.orderNumber)
            return -1;
        else if (a.orderNumber == b.orderNumber)
            return 0;
        else
            return 1;
    }
}
