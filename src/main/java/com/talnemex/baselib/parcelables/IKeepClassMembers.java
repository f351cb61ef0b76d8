package com.talnemex.baselib.parcelables;

/**
 * Marks classes whose members are filled by name (Gson), so they must keep their names.
 */
public interface IKeepClassMembers {
}
