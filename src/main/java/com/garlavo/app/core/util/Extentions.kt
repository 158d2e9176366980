package com.garlavo.app.core.util

import com.garlavo.services.bean.NLSProgram

/**
 * Sorts programs by the position of their id in [programIds]; unknown ids go last.
 */
fun List<NLSProgram>.sort(programIds: Array<String>): List<NLSProgram> {
    // Ids missing from programIds map to Int.MAX_VALUE and, since sortedWith is stable, keep their
    // relative order at the end.
    return sortedWith(Comparator { o1, o2 ->
        (compareValues(programIds.indexOf(o1.id).let {
            if (it == -1) {
                Int.MAX_VALUE
            } else it
        },
                programIds.indexOf(o2.id).let {
                    if (it == -1) {
                        Int.MAX_VALUE
                    } else it
                }))
    })
}
