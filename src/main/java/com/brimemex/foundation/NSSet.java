package com.brimemex.foundation;

import java.util.HashSet;
import java.util.Set;

// An unordered collection holding each equal object once.
public class NSSet {

    Set _objects = new HashSet();

    public NSArray allObjects() {
        NSMutableArray result = new NSMutableArray();
        result._objects.addAll(_objects);
        return result;
    }
}
