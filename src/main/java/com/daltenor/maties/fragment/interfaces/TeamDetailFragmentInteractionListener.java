/*
 * Empty marker contract for the host of a team detail fragment.
 */
package com.daltenor.maties.fragment.interfaces;

public interface TeamDetailFragmentInteractionListener {
}
