// Stand-in for the com.simple.mybatis ORM library: a plain parameter map.
package com.simple.mybatis;

import java.util.HashMap;

public class Bootmap extends HashMap<String, Object> {
    private static final long serialVersionUID = 1L;
}
