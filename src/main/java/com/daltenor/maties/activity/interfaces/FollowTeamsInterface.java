/*
 * Single callback setting whether a Team is followed, via a Boolean.
 */
package com.daltenor.maties.activity.interfaces;

import com.daltenor.maties.api.dtos.Team;

public interface FollowTeamsInterface {
    void setFollowing(Team team, Boolean is_following);
}
