// Stands in for Minecraft's net.minecraft.server.level.ServerPlayer, with only the members this mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends LivingEntity {
    /**
     * Every action-bar message ("message ...") and sound ("sound ...") sent to this player, in
     * order, for the start to print and the tests to read.
     */
    public final List<String> shown = new ArrayList<>();
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(final ServerLevel level, final String name, final UUID uuid) {
        super(level, name, uuid);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) this.level;
    }

    public Abilities getAbilities() {
        return this.abilities;
    }

    /**
     * The game sends the abilities to the client here; the stand-in client reads them directly.
     */
    public void onUpdateAbilities() {
    }

    /**
     * As in the game, creative and spectator grant flight and the other modes take it away.
     */
    public void setGameMode(final GameType gameMode) {
        this.gameMode = gameMode;
        this.abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        this.abilities.flying = gameMode == GameType.SPECTATOR || (this.abilities.mayfly && this.abilities.flying);
    }

    public boolean isCreative() {
        return this.gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return this.gameMode == GameType.SPECTATOR;
    }

    public void sendOverlayMessage(final Component message) {
        this.shown.add("message " + message.getString());
    }

    public void playSound(final SoundEvent sound, final float volume, final float pitch) {
        this.shown.add("sound " + sound.id());
    }

    public void swing(final InteractionHand hand) {
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }
}
