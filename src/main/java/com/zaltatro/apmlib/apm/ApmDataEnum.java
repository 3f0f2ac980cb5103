/*
 * Describes one kind of APM record by a name and by the numeric id that goes out as its report
 * type; toString shows both, as name(id).
 */
package com.zaltatro.apmlib.apm;

/**
 * APM 数据类型描述：名称、类型 id（上报时的 type）；四个开关不被读取。
 * 作为 ApmManager 中记录的键使用（按引用比较）。
 */
public class ApmDataEnum {

    public final String name;
    public final int id;

    public ApmDataEnum(String name, int id, boolean flag1, boolean flag2, boolean flag3, boolean flag4) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}
