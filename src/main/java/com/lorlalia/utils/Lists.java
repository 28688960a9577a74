package com.lorlalia.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

public class Lists {

    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    public static <E> ArrayList<E> newArrayList(Collection<? extends E> elements) {
        return new ArrayList<E>(elements);
    }

    public static <E> LinkedList<E> newLinkedList() {
        return new LinkedList<E>();
    }
}
