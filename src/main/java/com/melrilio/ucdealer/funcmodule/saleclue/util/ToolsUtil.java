/*
 * Turns numeric lead-grade codes and sales-state codes into localized display strings from Android
 * resources, and gives the grade codes as a list in ascending numeric order (H, A, B, C, other).
 * Each grade code has two display forms, a short name and a longer description, and these are read
 * from separate string resources under the same code. All three lookups need a Context to read
 * resources. A null Context, or a code that matches none of the constants, gives an empty string
 * rather than an exception.
 */
package com.melrilio.ucdealer.funcmodule.saleclue.util;

import android.content.Context;

import com.melrilio.ucdealer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具包
 *
 */
public class ToolsUtil {
//    等级 10:A, 15:B,  20:C,  5:H,  25:其它
    /**
     * A 对应10
     */
    public static final int GRADE_A = 10;
    /**
     * B 对应15
     */
    public static final int GRADE_B = 15;
    /**
     * C 对应20
     */
    public static final int GRADE_C = 20;
    /**
     * H 对应5
     */
    public static final int GRADE_H = 5;
    /**
     * 其他 对应25
     */
    public static final int GRADE_OTHER = 25;

//    销售状态  1:待跟进  5:意向了解  10:到店  15:成交  20:无效  25:战败  30:已交车（5-25 同 CustomerEditModel）
    /**
     * 待跟进 对应1
     */
    public static final int STATE_1 = 1;
    /**
     * 意向了解 对应5
     */
    public static final int STATE_5 = 5;
    /**
     * 到店 对应10
     */
    public static final int STATE_10 = 10;
    /**
     * 成交 对应15
     */
    public static final int STATE_15 = 15;
    /**
     * 无效 对应20
     */
    public static final int STATE_20 = 20;
    /**
     * 战败 对应25
     */
    public static final int STATE_25 = 25;
    /**
     * 已交车 对应30
     */
    public static final int STATE_30 = 30;

    /**
     * 获取等级ID
     *
     * @return
     */
    public static List<Integer> getRankIds() {
        // A new list is built on every call, so a caller can reorder or trim its copy without
        // affecting other callers; its order by numeric value is H=5, A=10, B=15, C=20, other=25.
        List<Integer> arrs = new ArrayList<>();
        arrs.add(GRADE_H);
        arrs.add(GRADE_A);
        arrs.add(GRADE_B);
        arrs.add(GRADE_C);
        arrs.add(GRADE_OTHER);
        return arrs;
    }

    /**
     * 等级详细描述
     *
     * @param context
     * @param rank
     * @return
     */
    public static String getGradeNameDesById(Context context, int rank) {
        // The empty default is what callers get both for a null Context and for any rank outside
        // the five grade constants, for example 7 or 0.
        String result = "";
        if (context == null) {
            return result;
        }
        // Adding a grade means adding a constant, a case here, a case in getGradeNameById and an
        // entry in getRankIds, or the list and the two lookups stop agreeing.
        switch (rank) {
            case GRADE_H:
                result = context.getString(R.string.saleclue_rank_des_H);
                break;
            case GRADE_A:
                result = context.getString(R.string.saleclue_rank_des_A);
                break;
            case GRADE_B:
                result = context.getString(R.string.saleclue_rank_des_B);
                break;
            case GRADE_C:
                result = context.getString(R.string.saleclue_rank_des_C);
                break;
            case GRADE_OTHER:
                result = context.getString(R.string.saleclue_rank_des_other);
                break;
        }
        return result;
    }

    /**
     * 等级名称
     *
     * @param context
     * @param rank
     * @return
     */
    public static String getGradeNameById(Context context, int rank) {
        String result = "";
        if (context == null) {
            return result;
        }
        // Uses the same five codes as getGradeNameDesById but reads the short-name resources; for
        // example 15 gives saleclue_rank_B.
        switch (rank) {
            case GRADE_H:
                result = context.getString(R.string.saleclue_rank_H);
                break;
            case GRADE_A:
                result = context.getString(R.string.saleclue_rank_A);
                break;
            case GRADE_B:
                result = context.getString(R.string.saleclue_rank_B);
                break;
            case GRADE_C:
                result = context.getString(R.string.saleclue_rank_C);
                break;
            case GRADE_OTHER:
                result = context.getString(R.string.saleclue_rank_other);
                break;
        }
        return result;
    }


    /**
     * 状态名称
     *
     *
     * @param context
     * @param state
     * @return
     */
    public static String getStateNameById(Context context, int state) {
        // Follows the same null-Context and unmatched-code rule as the grade lookups, so an
        // unlisted state such as 2 or 35 shows as an empty label.
        String result = "";
        if (context == null) {
            return result;
        }
        // Only the seven state constants 1, 5, 10, 15, 20, 25 and 30 have a label; the gaps
        // between them, such as 3, fall through to "".
        switch (state) {
            case STATE_1:
                result = context.getString(R.string.saleclue_state_1);
                break;
            case STATE_5:
                result = context.getString(R.string.saleclue_state_5);
                break;
            case STATE_10:
                result = context.getString(R.string.saleclue_state_10);
                break;
            case STATE_15:
                result = context.getString(R.string.saleclue_state_15);
                break;
            case STATE_20:
                result = context.getString(R.string.saleclue_state_20);
                break;
            case STATE_25:
                result = context.getString(R.string.saleclue_state_25);
                break;
            case STATE_30:
                result = context.getString(R.string.saleclue_state_30);
                break;
        }
        return result;
    }
}
