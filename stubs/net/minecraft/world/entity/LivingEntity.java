// Stands in for Minecraft's net.minecraft.world.entity.LivingEntity, with only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public boolean hurtMarked;
    public int invulnerableTime;
    public int hurtTime;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F;
    private int remainingFireTicks;
    private ServerPlayer lastHurtByPlayer;
    private int lastHurtByPlayerMemoryTime;

    public LivingEntity(final Level level, final String name, final UUID uuid) {
        super(level, name, uuid);
    }

    public float getHealth() {
        return this.health;
    }

    @Override
    public boolean isAlive() {
        return this.health > 0.0F && super.isAlive();
    }

    public boolean addEffect(final MobEffectInstance effect) {
        return this.addEffect(effect, null);
    }

    /**
     * A new instance of an effect replaces the one running.
     */
    public boolean addEffect(final MobEffectInstance effect, final Entity source) {
        // The game instead merges with the running instance, keeping the stronger amplifier and
        // longer duration.
        this.effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(final MobEffect effect) {
        return this.effects.remove(effect) != null;
    }

    public MobEffectInstance getEffect(final MobEffect effect) {
        return this.effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return this.effects.values();
    }

    public void igniteForTicks(final int ticks) {
        this.remainingFireTicks = Math.max(this.remainingFireTicks, ticks);
    }

    public int getRemainingFireTicks() {
        return this.remainingFireTicks;
    }

    public void setLastHurtByPlayer(final ServerPlayer player, final int memoryTime) {
        this.lastHurtByPlayer = player;
        this.lastHurtByPlayerMemoryTime = memoryTime;
    }

    /**
     * Every ALLOW_DAMAGE listener is asked first, as Fabric does; then an invulnerable or dead
     * entity takes nothing, and health reaching 0 is a death the level records.
     */
    public boolean hurtServer(final ServerLevel level, final DamageSource source, final float amount) {
        for (final ServerLivingEntityEvents.AllowDamage listener : ServerLivingEntityEvents.ALLOW_DAMAGE.listeners()) {
            if (!listener.allowDamage(this, source, amount)) {
                return false;
            }
        }
        if (this.isInvulnerable() || !this.isAlive()) {
            return false;
        }
        // Takes the full amount: no armor, Resistance or invulnerability frames reduce it as in
        // the game.
        this.health = Math.max(0.0F, this.health - amount);
        if (this.health <= 0.0F) {
            level.deaths.add(this);
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // Effects only count down; none of them, Regeneration included, acts on the entity as in
        // the game.
        this.effects.values().removeIf(effect -> !effect.tick());
        // Burning deals no damage here, unlike in the game.
        if (this.remainingFireTicks > 0) {
            this.remainingFireTicks--;
        }
    }
}
