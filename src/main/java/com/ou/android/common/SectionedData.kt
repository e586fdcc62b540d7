/*
 * Groups items under section keys and maps positions in a flat list of headers and items back to
 * sections and items. Section keys and their item lists are kept in two parallel lists that share
 * an index. The flat layout is one header slot per section followed by that section's items. For
 * example, section A with two items and section B with one item give [header, a1, a2, header, b1],
 * so positions 0 and 3 are headers.
 */
package com.ou.android.common

class SectionedData {
    private val _sections = arrayListOf<Any>()
    val sections: ArrayList<Any>
        get() = _sections
    /**
     * Entry n holds the items of sections[n]; addSection and clear keep the two lists the same
     * length.
     */
    private val sectionItems = arrayListOf<MutableList<Any>>()

    fun addSection(section: Any): Boolean {
        // A duplicate key is ignored and returns false, so items added later join the existing
        // section.
        if (!sections.contains(section)) {
            sections.add(section)
            sectionItems.add(arrayListOf())
            return true
        }
        return false
    }

    fun addItem(section: Any, data: Any) {
        addSection(section)
        // addSection has already run, so indexOf cannot return -1 here.
        sectionItems[sections.indexOf(section)].add(data)
    }

    fun addItems(section: Any, datas: List<Any>) {
        addSection(section)
        sectionItems[sections.indexOf(section)].addAll(datas)
    }

    fun getSectionItemLists() = sectionItems.flatten()

    fun getItemsOf(section: Any): List<Any> {
        // A section that was never added gives index -1, and the lookup throws.
        return sectionItems[sections.indexOf(section)]
    }


    fun getItemsAt(index: Int): List<Any> {
        return sectionItems[index]
    }

    fun getFlatList(): List<Any> {
        return arrayListOf<Any>().apply {
            sections.forEach {
                // placeholder entry for the section header
                add(Any())
                addAll(getItemsOf(it))
            }
        }
    }

    fun getItemAt(position: Int): Any? {
        // Rebuilds the flat list on each call.
        return getFlatList()[position]
    }

    fun getDataIndex(position: Int): Int? {
        // p tracks the flat position and i the item index across all sections; neither is reset
        // per section. In the example, position 4 (b1) returns 2, its index in
        // getSectionItemLists, and header positions return null.
        var p = -1
        var i = -1
        sections
                .indices
                .forEach {
                    p++
                    getItemsAt(it)
                            .indices
                            .forEach {
                                i++
                                p ++
                                if (p == position) {
                                    return i
                                }
                            }

                }
        return null
    }

    fun getSectionIndexForPosition(position: Int): Int? {
        var p = 0
        sections
                .indices
                .forEach { section ->
                    p += getItemsAt(section).size + 1
                    if (position < p) {
                        return section
                    }
                }
        return null
    }

    fun getSection(index: Int): Any? {
        return if (index >= 0 && index < sections.size) sections[index] else null
    }

    fun isSectionHeader(position: Int): Boolean {
        var index = -1
        return sections
                .indices
                .any {
                    index ++
                    if (index == position) {
                        return@any true
                    }
                    //skip the section's items; its header was counted above
                    index += getItemsAt(it).size
                    return@any false
                }
    }

    fun clear() {
        sectionItems.clear()
        sections.clear()
    }
}
