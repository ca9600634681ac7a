/*
 * Callbacks for opening a Team and signalling a followed or unfollowed state.
 */
package com.daltenor.maties.activity.interfaces;

import com.daltenor.maties.api.dtos.Team;

public interface FollowingTeamsInterface {
    void openTeam(Team team);
    void isFollowing();
    void isNotFollowing();
}
