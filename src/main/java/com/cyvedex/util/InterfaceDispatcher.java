/*
 * Spring component that keeps the ApplicationContext in a static field so any instance, even one
 * from builder(), can list the beans of a type.
 */
package com.cyvedex.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 分发到实现某接口的所有Bean
 */
@Component
public class InterfaceDispatcher implements ApplicationContextAware {

    private static ApplicationContext context;

    public static InterfaceDispatcher builder() {
        return new InterfaceDispatcher();
    }

    /**
     * Works only after Spring has set the context; the values are copied into a new list, empty
     * when no bean matches.
     */
    public <T> List<T> collect(Class<T> type) {
        return new ArrayList<>(context.getBeansOfType(type).values());
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }
}
