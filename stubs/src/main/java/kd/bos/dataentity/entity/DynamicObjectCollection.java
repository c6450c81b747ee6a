package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's row list: an entry grid or a query result.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
