/*
 * Handles a click on player-control widgets according to action, casting target to whatever type
 * that action needs, so action and target must be set as a pair. Case 1 flips a panel's toggled
 * flag. Cases 2 and 4 rebuild the player's track-selection parameters and close the settings
 * popup. Case 3 opens a submenu chosen by the tapped row's adapter position. Case 5 starts the
 * overflow show or hide animator chosen by the clicked view's id.
 */
package unnamed;

// Library code split out of ScreenClickListener: not in the build (a copy of media3-ui's
// PlayerControlView click listeners, kinds 1 to 5, which nothing in the program creates).
// ScreenClickListener's doc before the split:
final class ScreenClickListenerLib {
    /**
     * Any action outside 1 to 5 returns without doing anything; a target of the wrong type throws
     * ClassCastException at its cast.
     */
    public final void onClick(View view) {
        switch (this.action) {
            case 1: {
                PlayerControlPanel playerView = (PlayerControlPanel) this.target;
                boolean flag = !playerView.toggled;
                playerView.setToggled(flag);
                return;
            }
            case 2: {
                PlayerControlPanel view2 = ((PlayerControls) this.target).owner;
                PlayerInstance player = view2.player;
                // Nothing changes unless a player is attached and supports(29) is true; in that
                // case the popup also stays open.
                if (player != null && player.supports(29)) {
                    TrackSelectionParams params = view2.player.getSelectionParams();
                    PlayerInstance instance = view2.player;
                    String tag = MathUtils.TAG;
                    // The new parameters come from a builder seeded with the current ones, with
                    // type 1 cleared and not disabled.
                    instance.setSelectionParams(params.toBuilder().clearType(1).setTypeDisabled(1, false).build());
                    // Resets the label of settings row 1 to the automatic track-selection text, so
                    // the menu shows the new state.
                    view2.settingsRows.labels[1] = view2.getResources().getString(R.string.exo_track_selection_auto);
                    view2.settingsPopup.dismiss();
                }
                return;
            }
            case 3: {
                OverflowItemHolder holder = (OverflowItemHolder) this.target;
                PlayerControlPanel playerView2 = holder.controlView;
                // position stays -1 unless the holder is bound to the adapter the RecyclerView
                // currently holds and that adapter reports a real position for it.
                int position = -1;
                if (holder.boundAdapter != null && holder.recyclerView != null) {
                    ItemAdapter tmpAdapter = holder.recyclerView.getAdapter();
                    if (tmpAdapter != null) {
                        int pos = holder.recyclerView.H(holder);
                        if (pos != -1 && holder.boundAdapter == tmpAdapter) {
                            position = pos;
                        }
                    }
                }

                View anchor = playerView2.anchorView;
                // Row 0 opens the passthrough menu and row 1 the controls menu, both anchored on
                // anchorView; any other value, including -1, only closes the popup.
                if (position == 0) {
                    Passthrough passthrough = playerView2.passthroughMenu;
                    // getClass() throws NullPointerException here when anchorView is null, so
                    // showMenu is never reached with a null anchor.
                    anchor.getClass();
                    playerView2.showMenu(passthrough, anchor);
                } else if (position == 1) {
                    PlayerControls settings = playerView2.controlsMenu;
                    anchor.getClass();
                    playerView2.showMenu(settings, anchor);
                } else {
                    playerView2.settingsPopup.dismiss();
                }
                return;
            }
            case 4: {
                PlayerControlPanel view4 = ((PlayerControls) this.target).owner;
                PlayerInstance player2 = view4.player;
                if (player2 != null && player2.supports(29)) {
                    TrackSelectionParams params3 = view4.player.getSelectionParams();
                    view4.player.setSelectionParams(
                            params3.toBuilder().clearType(3).resetSelection().setSelection(null).resetOptions().build());
                    view4.settingsPopup.dismiss();
                }
                return;
            }
            case 5: {
                OverflowMenuController overflow = (OverflowMenuController) this.target;
                // prepare() runs even when the view id matches neither button; in that case no
                // animator starts.
                overflow.prepare();
                int id = view.getId();
                if (id == R.id.exo_overflow_show) {
                    overflow.showAnimator.start();
                } else if (id == R.id.exo_overflow_hide) {
                    overflow.hideAnimator.start();
                }
                return;
            }
        }
    }
}
