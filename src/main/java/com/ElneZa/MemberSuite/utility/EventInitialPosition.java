package com.ElneZa.MemberSuite.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * Which of the three initial backgrounds (1, 2, 3) a first letter gets: "?", "#" and A to Z in
 * turn.
 */
public class EventInitialPosition {
    public static final Map<String, Integer> CODE = new HashMap<>();

    static {
        String letters = "#?ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for (int i = 0; i < letters.length(); i++)
            CODE.put(letters.substring(i, i + 1), i % 3 + 1);
    }
}
