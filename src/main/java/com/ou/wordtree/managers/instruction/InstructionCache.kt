/*
 * Keeps an in-memory list of instructions and answers lookups by idx from it. On a cache miss it
 * fetches the full list through InstructionManager, replaces the cache with it and searches again,
 * so the handler receives either the match or null.
 */
package com.ou.wordtree.managers.instruction

//region    CLASS
class InstructionCache private constructor() {
    companion object {
        @JvmStatic
        val lazyInstance : Lazy<InstructionCache> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { InstructionCache().apply { initialize() } }
        val instance : InstructionCache by lazyInstance

        private fun cacheAndFindByIdx(
            taget: InstructionCache,
            completionHandler: ((Instruction?) -> Unit)?,
            idx : Int , success: Boolean,
            message: String?,
            instructions: List<Instruction>?
        ) {
            // A null list leaves the existing cache untouched and yields null; otherwise the cache
            // is fully replaced before the search.
            if (instructions != null) {
                // CACHE All Instructions
                taget.instructions.clear()
                taget.instructions.addAll(instructions)
                var found: Instruction? = null
                for (instruction in taget.instructions) {
                    if (instruction.idx != null && instruction.idx == idx) {
                        found = instruction
                        break
                    }
                }
                if (found != null) {
                    completionHandler?.invoke(found)
                    return
                }
            }
            var invokeInstruction: Instruction? = null
            completionHandler?.invoke(invokeInstruction)
        }
    }
    //    DATA Model Var/Vals
    private val instructions = mutableListOf<Instruction>() ;

    private fun initialize()
    {

    }

    fun getInstructionByIdx ( idx : Int , completionHandler: ( (Instruction?) -> Unit)? ) {
        // Non-positive idx values never match and cost no request; for example, idx 0 returns null
        // at once.
        if(idx<=0)
        {
            completionHandler?.invoke(null)
            return
        }

        var findInstruction : Instruction? = null

        for (instruction in instructions)
        {
            if(instruction.idx != null && instruction.idx == idx)
            {
                findInstruction = instruction
                break
            }
        }
        //Check cache is contained
        if(findInstruction != null)
        {
            completionHandler?.invoke(findInstruction)
            return
        }
        
        // On a cache miss, for example idx 5 with only 1 to 3 cached, fetch every instruction and
        // let cacheAndFindByIdx store the list and answer.
        InstructionManager.instance.loadInstructions(true) { success, message, instructions ->
            cacheAndFindByIdx(
                this@InstructionCache,
                completionHandler,
                idx, success, message, instructions
            )
        }
    }

}
//endregion
