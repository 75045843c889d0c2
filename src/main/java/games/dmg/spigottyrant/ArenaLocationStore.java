/*
 * Storage contract for the single arena location. A read may find nothing. The fallback store
 * always reports nothing and throws IllegalStateException on every write.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

public interface ArenaLocationStore {
    Optional<ArenaLocation> location();

    void set(ArenaLocation location);

    static ArenaLocationStore unavailable() {
        return new ArenaLocationStore() {
            @Override
            public Optional<ArenaLocation> location() {
                return Optional.empty();
            }

            @Override
            public void set(ArenaLocation location) {
                throw new IllegalStateException("arena location storage is unavailable");
            }
        };
    }
}
