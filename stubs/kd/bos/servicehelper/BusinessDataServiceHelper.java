package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

// Stand-in for the platform's data service: an in-memory store; load returns whole objects.
public class BusinessDataServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();

    public static DynamicObject[] load(String entityName, String selectProperties, QFilter[] filters) {
        return STORE.getOrDefault(entityName, new ArrayList<>()).stream()
            .filter(object -> Arrays.stream(filters).allMatch(filter -> filter.test(object)))
            .toArray(DynamicObject[]::new);
    }

    public static void save(String entityName, DynamicObject... objects) {
        STORE.computeIfAbsent(entityName, name -> new ArrayList<>()).addAll(Arrays.asList(objects));
    }
}
