// Stand-in for the com.simple.mybatis ORM library: the generic CRUD SQL of a mapper, built
// for MyBatis from the entity class of the mapper (its @Table, fields, @Transient and @Id).
package com.simple.mybatis;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;

public class CrudSqlProvider {

    private static final Map<Class<?>, Entity> ENTITIES = new ConcurrentHashMap<>();

    public String selectById(ProviderContext context) {
        Entity entity = entity(context);
        return "SELECT * FROM " + entity.table + " WHERE " + entity.idColumn() + " = #{id}" + entity.notDeleted(" AND ");
    }

    public String select(JpaCriteria criteria, ProviderContext context) {
        return selectList(criteria, context) + " LIMIT 1";
    }

    public String selectList(JpaCriteria criteria, ProviderContext context) {
        String selection = criteria.selection() == null ? "*" : criteria.selection();
        String sql = "SELECT " + selection + " FROM " + entity(context).table + where(criteria, context);
        return criteria.ordering() == null ? sql : sql + " ORDER BY " + criteria.ordering();
    }

    public String selectCount(JpaCriteria criteria, ProviderContext context) {
        return "SELECT COUNT(*) FROM " + entity(context).table + where(criteria, context);
    }

    public String insert(Object object, ProviderContext context) {
        Entity entity = entity(context);
        MetaObject meta = SystemMetaObject.forObject(object);
        List<String> columns = new ArrayList<>();
        List<String> values = new ArrayList<>();
        entity.columns.forEach((property, column) -> {
            if (meta.getValue(property) != null) {
                columns.add(column);
                values.add("#{" + property + "}");
            }
        });
        return "INSERT INTO " + entity.table + " (" + String.join(", ", columns) + ") VALUES (" + String.join(", ", values) + ")";
    }

    public String updateSelective(Object object, ProviderContext context) {
        Entity entity = entity(context);
        MetaObject meta = SystemMetaObject.forObject(object);
        List<String> sets = new ArrayList<>();
        entity.columns.forEach((property, column) -> {
            if (!property.equals(entity.idProperty) && meta.getValue(property) != null) {
                sets.add(column + " = #{" + property + "}");
            }
        });
        if (sets.isEmpty()) {
            sets.add(entity.idColumn() + " = " + entity.idColumn());
        }
        return "UPDATE " + entity.table + " SET " + String.join(", ", sets) + " WHERE " + entity.idColumn() + " = #{" + entity.idProperty + "}";
    }

    public String updateDelete(ProviderContext context) {
        Entity entity = entity(context);
        return "UPDATE " + entity.table + " SET `is_deleted` = 1 WHERE " + entity.idColumn() + " = #{id}";
    }

    public String deleteById(ProviderContext context) {
        Entity entity = entity(context);
        return "DELETE FROM " + entity.table + " WHERE " + entity.idColumn() + " = #{id}";
    }

    public String delete(JpaCriteria criteria, ProviderContext context) {
        return "DELETE FROM " + entity(context).table + where(criteria, context);
    }

    private String where(JpaCriteria criteria, ProviderContext context) {
        List<String> conditions = new ArrayList<>(criteria.conditions());
        String notDeleted = entity(context).notDeleted("");
        if (!notDeleted.isEmpty()) {
            conditions.add(notDeleted);
        }
        return conditions.isEmpty() ? "" : " WHERE " + String.join(" AND ", conditions);
    }

    private static Entity entity(ProviderContext context) {
        return ENTITIES.computeIfAbsent(entityClass(context.getMapperType()), Entity::new);
    }

    private static Class<?> entityClass(Class<?> mapperType) {
        for (Type type : mapperType.getGenericInterfaces()) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class) {
                return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        throw new IllegalStateException("No entity type on mapper " + mapperType.getName());
    }

    private static final class Entity {
        private final String table;
        private final Map<String, String> columns = new LinkedHashMap<>();
        private String idProperty = "id";

        private Entity(Class<?> type) {
            table = "`" + type.getAnnotation(Table.class).name() + "`";
            List<String> seen = new ArrayList<>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || seen.contains(field.getName())) {
                        continue;
                    }
                    seen.add(field.getName());
                    if (field.isAnnotationPresent(Transient.class)) {
                        continue;
                    }
                    columns.put(field.getName(), JpaCriteria.column(field.getName()));
                    if (field.isAnnotationPresent(Id.class)) {
                        idProperty = field.getName();
                    }
                }
            }
        }

        private String idColumn() {
            return columns.get(idProperty);
        }

        private String notDeleted(String prefix) {
            return columns.containsKey("isDeleted") ? prefix + "`is_deleted` = 0" : "";
        }
    }
}
