// Stand-in for the junyufr liveness SDK's Action: one movement of a liveness check, passed to LiveActivity in the "actionArray" extra.
package com.junyufr.sdk.live.widget.bean;

import com.junyufr.sdk.live.enums.ActionDifficult;
import com.junyufr.sdk.live.enums.ActionType;

import java.io.Serializable;

public class Action implements Serializable {
    private final ActionType type;
    private final ActionDifficult difficult;

    public Action(ActionType type, ActionDifficult difficult) {
        this.type = type;
        this.difficult = difficult;
    }
}
