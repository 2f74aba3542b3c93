package com.brimemex.foundation;

// An NSSet that objects can be added to.
public class NSMutableSet extends NSSet {

    public void addObject(Object object) {
        _objects.add(object);
    }
}
