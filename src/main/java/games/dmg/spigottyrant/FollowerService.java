package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** Pending Follower invitations, in memory only: invited player to inviting Vigilante. */
public final class FollowerService {
	private final Map<UUID, UUID> invitations = new HashMap<>();

	/**
	 * Scans every invitation; the set returned cannot be changed.
	 */
	public Set<UUID> invitedPlayerIds(UUID vigilante) {
		return invitations.entrySet().stream()
				.filter(entry -> entry.getValue().equals(vigilante))
				.map(Map.Entry::getKey)
				.collect(Collectors.toUnmodifiableSet());
	}

	/** Replaces any earlier invitation of the target. */
	public void invite(UUID vigilante, UUID target) {
		// One pending invitation per target, but a Vigilante may invite many players.
		invitations.put(target, vigilante);
	}

	public Optional<UUID> inviter(UUID target) {
		return Optional.ofNullable(invitations.get(target));
	}

	public void remove(UUID target) {
		invitations.remove(target);
	}
}
