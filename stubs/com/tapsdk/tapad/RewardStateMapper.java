package com.tapsdk.tapad;

/** Stand-in for the ad SDK's names of the RewardManager states, sent as "reward_state". */
public class RewardStateMapper {
    public static String toName(int state) {
        switch (state) {
            case 1:
                return "waiting";
            case 2:
                return "counting_down";
            case 3:
                return "rewarded";
            default:
                return "unknown";
        }
    }
}
