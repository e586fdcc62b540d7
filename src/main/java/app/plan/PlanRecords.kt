package app.plan

import app.db.PlanDatabase
import app.sandbox.SandboxManager
import com.ou.wordtree.managers.plan.Plan

/**
 * Writes plans to PlanDatabase: the plan with its pieces and boxes, the clearing of what was
 * learned in it, and its removal.
 */
object PlanRecords {

    /** A plan without an id gets the next free one. Its learns are kept. */
    fun save(plan: Plan) {
        val database = PlanDatabase.getInstance()
        if (plan.planId == null) {
            plan.planId = database.nextPlanId()
        }
        database.savePlan(plan.toRecord(), plan.getPieceRecords(), plan.getBoxRecords())
    }

    fun clearProgress(plan: Plan) {
        plan.planId?.let { PlanDatabase.getInstance().deleteLearns(it) }
        plan.clearLearns()
        SandboxManager.planStore().get(plan.unitId)?.clearLearns()
    }

    fun deletePlan(plan: Plan) {
        PlanDatabase.getInstance().deletePlan(plan.toRecord())
        SandboxManager.planStore().remove(plan.unitId)
    }
}
