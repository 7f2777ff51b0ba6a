/*
 * Kotlin Function1 bound to a RawWorkInfoDao_Impl that passes each HashMap it receives to one of
 * two static DAO methods and returns that method's result. Opcode 0 selects b, and any other value
 * selects a.
 */
package work.model;

import androidx.work.impl.model.RawWorkInfoDao_Impl;

import java.util.HashMap;

import kotlin.jvm.functions.Function1;

public final class RawWorkInfoMapFunction implements Function1 {

    public final int opcode;

    public final RawWorkInfoDao_Impl dao;

    public RawWorkInfoMapFunction(RawWorkInfoDao_Impl dao, int opcode) {
        this.opcode = opcode;
        this.dao = dao;
    }

    @Override
    public final Object invoke(Object mapPart) {
        switch(opcode) {
            case 0:
                // The argument is cast to HashMap first, so any other type throws
                // ClassCastException.
                return RawWorkInfoDao_Impl.b(dao, (HashMap) mapPart);
            default:
                return RawWorkInfoDao_Impl.a(dao, (HashMap) mapPart);
        }
    }
}
