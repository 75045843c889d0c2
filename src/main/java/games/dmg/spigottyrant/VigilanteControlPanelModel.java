/*
 * Builds the view data for the Vigilante: its Followers sorted by name with their presence flags,
 * the invitation ids, and the number of Followers who contribute. That number, clipped by each
 * cap, gives the Strength and Resistance levels. VigilanteEffectController also calls create to
 * get those levels.
 */
package games.dmg.spigottyrant;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public record VigilanteControlPanelModel(
		List<Follower> followers,
		Set<UUID> pendingInvitations,
		int nearbyEligibleFollowers,
		int strengthLevel,
		int strengthCap,
		int resistanceLevel,
		int resistanceCap) {
	/**
	 * Used for a Follower with no presence entry; all four flags are false, so that Follower never
	 * contributes.
	 */
	private static final FollowerPresence ABSENT = new FollowerPresence(false, false, false, false);

	public record Follower(UUID playerId, String name, boolean optedOut, FollowerPresence presence,
			boolean contributes) {
	}

	/** A Follower contributes when online, living, in the Vigilante's world, within range and not opted out. */
	public static VigilanteControlPanelModel create(GameState game, Map<UUID, PlayerState> players,
			Set<UUID> invited, Map<UUID, FollowerPresence> presence, int strengthCap, int resistanceCap) {
		// With no Vigilante seat the list is empty and both levels are zero. Names sort
		// case-insensitively, so "bob" comes before "Carol".
		List<Follower> followers = game.vigilanteId().map(vigilante -> players.values().stream()
				.filter(state -> state.followerOf().filter(vigilante::equals).isPresent())
				.map(state -> follower(state, presence.getOrDefault(state.playerId(), ABSENT)))
				.sorted(Comparator.comparing(Follower::name, String.CASE_INSENSITIVE_ORDER))
				.toList()).orElse(List.of());
		int contributors = (int) followers.stream().filter(Follower::contributes).count();
		// Each level is the contributor count clipped by its cap. With five contributors, strength
		// cap 3 and resistance cap 2, the levels are 3 and 2.
		return new VigilanteControlPanelModel(followers, Set.copyOf(invited), contributors,
				Math.min(contributors, strengthCap), strengthCap,
				Math.min(contributors, resistanceCap), resistanceCap);
	}

	private static Follower follower(PlayerState state, FollowerPresence presence) {
		boolean optedOut = state.optedOutUntil().isPresent();
		boolean contributes = presence.online() && presence.living() && presence.sameWorld()
				&& presence.withinRange() && !optedOut;
		return new Follower(state.playerId(), state.latestName(), optedOut, presence, contributes);
	}
}
