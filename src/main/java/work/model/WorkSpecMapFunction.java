/*
 * Kotlin Function1 bound to a WorkSpecDao_Impl that passes each HashMap it receives to a static
 * DAO method and returns that method's result. Opcode 0 selects b, and any other value selects a.
 */
package work.model;

import androidx.work.impl.model.WorkSpecDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class WorkSpecMapFunction implements Function1 {

    public final int opcode;

    public final WorkSpecDao_Impl dao;

    public WorkSpecMapFunction(WorkSpecDao_Impl dao, int opcode) {
        this.opcode = opcode;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object mapPart) {
        switch(opcode) {
            case 0:
                // The cast to HashMap happens before the call, so any other argument type throws
                // ClassCastException.
                return WorkSpecDao_Impl.b(dao, (HashMap) mapPart);
            default:
                return WorkSpecDao_Impl.a(dao, (HashMap) mapPart);
        }
    }
}
