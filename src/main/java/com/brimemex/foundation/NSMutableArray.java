package com.brimemex.foundation;

// An NSArray that objects can be added to.
public class NSMutableArray extends NSArray {

    public void addObject(Object object) {
        _objects.add(object);
    }
}
