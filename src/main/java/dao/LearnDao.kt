package dao

import app.db.PlanDatabase
import com.ou.wordtree.managers.plan.Learn

/** Stores a plan's learn records in the plan database. */
object LearnDao {
    @JvmStatic
    fun save(learn: Learn) = PlanDatabase.getInstance().insertLearn(learn.toRecord())
}
