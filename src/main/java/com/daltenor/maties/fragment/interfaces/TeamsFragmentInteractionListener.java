/*
 * Host contract letting a teams fragment request the followed teams array through a callback.
 */
package com.daltenor.maties.fragment.interfaces;

import com.daltenor.maties.api.dtos.Team;

public interface TeamsFragmentInteractionListener {
    void requestFollowingList(ApiResponseHandler<Team[]> listener);
}
