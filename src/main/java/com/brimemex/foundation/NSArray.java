/*
 * Keeps objects in a package-visible list that subclasses and NSSet fill directly; callers read
 * the size, one element, or every element joined into a string.
 */
package com.brimemex.foundation;

import java.util.ArrayList;
import java.util.List;

// An ordered list of objects, read by index.
public class NSArray {

    List _objects = new ArrayList();

    public int count() {
        return _objects.size();
    }

    public Object objectAtIndex(int index) {
        return _objects.get(index);
    }

    public String componentsJoinedByString(String separator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < _objects.size(); i++) {
            // The separator goes only between items, so a list of a and b with "," gives "a,b",
            // and an empty list gives "".
            if (i > 0)
                result.append(separator);
            result.append(_objects.get(i));
        }
        return result.toString();
    }
}
