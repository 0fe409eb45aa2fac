// Stand-in for the com.simple.mybatis ORM library: query conditions, order and select list
// over camelCase entity properties. The values are entries of the map, so MyBatis binds them.
package com.simple.mybatis;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties({JpaCriteria.VALUES})
public class JpaCriteria extends Bootmap {
    private static final long serialVersionUID = 1L;
    static final String VALUES = "_criteriaValues";

    private final List<String> conditions = new ArrayList<>();
    private final Map<String, Object> values = new HashMap<>();
    private String selection;
    private String ordering;

    public static JpaCriteria builder() {
        return new JpaCriteria();
    }

    public JpaCriteria eq(String property, Object value) {
        return where(property, "=", "IS NULL", value);
    }

    public JpaCriteria ne(String property, Object value) {
        return where(property, "<>", "IS NOT NULL", value);
    }

    public JpaCriteria ge(String property, Object value) {
        return where(property, ">=", "IS NULL", value);
    }

    public JpaCriteria lt(String property, Object value) {
        return where(property, "<", "IS NULL", value);
    }

    public JpaCriteria orderBy(String order) {
        List<String> parts = new ArrayList<>();
        for (String part : order.split(",")) {
            String[] words = part.trim().split("\\s+", 2);
            parts.add(column(words[0]) + (words.length > 1 ? " " + words[1] : ""));
        }
        ordering = String.join(", ", parts);
        return this;
    }

    public JpaCriteria select(String expression) {
        selection = expression;
        return this;
    }

    protected JpaCriteria where(String property, String operator, String nullTest, Object value) {
        conditions.add(column(property) + " " + (value == null ? nullTest : operator + " " + bind(value)));
        return this;
    }

    protected void like(String property, Object value) {
        conditions.add(column(property) + " LIKE CONCAT('%', " + bind(value) + ", '%')");
    }

    private String bind(Object value) {
        String key = "v" + values.size();
        values.put(key, value);
        put(VALUES, values);
        return "#{" + VALUES + "." + key + "}";
    }

    public static String column(String property) {
        return "`" + property.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase() + "`";
    }

    public List<String> conditions() {
        return conditions;
    }

    public String selection() {
        return selection;
    }

    public String ordering() {
        return ordering;
    }
}
