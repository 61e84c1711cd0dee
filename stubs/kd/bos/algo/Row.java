package kd.bos.algo;

import kd.bos.dataentity.entity.DynamicObject;

// Stand-in for the platform's result row: the selected fields, read as a data object's are.
public class Row extends DynamicObject {
}
