/*
 * Builds Learn records with a helper that fixes book 132, distance 0 and piece 1, and sets plan,
 * day (num) and word id from its arguments.
 */
package com.ou.wordtree.managers.plan

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** A plan's learned words: what a Parcel hands on, and the order they sort in. */
@RunWith(RobolectricTestRunner::class)
class LearnTest {
    private fun learn(planId: Int, day: Int, wordId: Int) = Learn().apply {
        this.planId = planId; bookId = 132; num = day; distance = 0; pieceNo = 1; this.wordId = wordId; date = Date()
    }

    @Test
    fun aPlanHandedOnInAParcelKeepsTheNewWordsOfItsFirstDay() {
        val plan = Plan(1, "四级计划", Date(), listOf(0, 1), 0, 132, 2, listOf(), listOf(), listOf(learn(1, 0, 7)))
        // setDataPosition(0) rewinds the parcel, so createFromParcel reads from the start of what
        // writeToParcel wrote.
        val parcel = Parcel.obtain().apply { plan.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(plan.learns, Plan.CREATOR.createFromParcel(parcel).learns)
    }

    @Test
    fun learnsSortByPlanThenByDay() {
        val firstPlansDayOne = learn(1, 1, 2)
        val firstPlansDayThree = learn(1, 3, 1)
        val secondPlansDayZero = learn(2, 0, 1)
        // The word ids run against the expected order (2, 1, 1), so a sort by word id would fail;
        // only plan-then-day ordering passes.
        assertEquals(listOf(firstPlansDayOne, firstPlansDayThree, secondPlansDayZero),
            listOf(secondPlansDayZero, firstPlansDayThree, firstPlansDayOne).sorted())
    }
}
