/*
 * Runs a set of five player abilities on the server. A client packet names an ability; the server
 * then checks that player's state (alive, not already charging, off cooldown) and either flips the
 * damage-blocking Infinity mode at once or starts a charge. At the end of every server tick, each
 * online player's state counts down cooldowns and charges, fires a finished charge, reapplies or
 * clears Infinity buffs and refreshes the status overlay; after that, short-lived animated block
 * displays and lingering domain fields advance. Three static collections hold all shared state:
 * per-player states by UUID, live animated displays, and active domain fields. Nothing runs until
 * register has hooked the packet and tick events.
 */
package com.example.limitless.game;

import com.example.limitless.LimitlessAbility;
import com.example.limitless.network.AbilityUsePayload;
import com.mojang.math.Transformation;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Brightness;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class GojoMovesetManager {
    /**
     * Blue settings: aim distance in blocks, half-size of the cube searched for targets around the
     * impact point, damage per hit, and charge time in ticks (16 ticks is 0.8 s at 20 ticks per
     * second).
     */
    private static final double BLUE_RANGE = 28.0D;
    private static final double BLUE_RADIUS = 8.0D;
    private static final float BLUE_DAMAGE = 1600.0F;
    private static final int BLUE_CHARGE_TICKS = 16;

    /**
     * Red settings use the same layout as Blue: aim distance, half-size of the target cube, damage
     * and charge ticks (24 ticks, 1.2 s).
     */
    private static final double RED_RANGE = 24.0D;
    private static final double RED_RADIUS = 7.5D;
    private static final float RED_DAMAGE = 2400.0F;
    private static final int RED_CHARGE_TICKS = 24;

    /**
     * Purple is a beam: range is the aim distance, and width is both the padding of the search box
     * and the greatest distance a target's eye may lie from the beam segment.
     */
    private static final double PURPLE_RANGE = 42.0D;
    private static final double PURPLE_WIDTH = 5.5D;
    private static final float PURPLE_DAMAGE = 9000.0F;
    private static final int PURPLE_CHARGE_TICKS = 40;
    /**
     * Power of each explosion placed along the Purple beam, and how many of those explosions are
     * spread over its length.
     */
    private static final float PURPLE_RUPTURE_POWER = 10.0F;
    private static final int PURPLE_RUPTURE_BURSTS = 8;

    /**
     * Domain settings: the sphere radius for pulses, total life (6 s = 120 ticks), the gap between
     * repeat pulses, damage per pulse and charge ticks.
     */
    private static final double DOMAIN_RADIUS = 15.0D;
    private static final int DOMAIN_DURATION_TICKS = 6 * 20;
    private static final int DOMAIN_PULSE_TICKS = 8;
    private static final float DOMAIN_DAMAGE = 1000.0F;
    private static final int DOMAIN_CHARGE_TICKS = 50;
    /**
     * How many ticks pass between status-line overlays while Infinity is on or any cooldown is
     * running.
     */
    private static final int HUD_REFRESH_TICKS = 20;

    /**
     * Per-player state keyed by UUID. getState creates entries lazily; they are dropped on
     * disconnect and also by tickServer when the player is no longer in the player list.
     */
    private static final Map<UUID, PlayerGojoState> STATES = new HashMap<>();
    /**
     * Every block display spawned by spawnAnimatedBlock. tickDisplays moves and rescales each one
     * per tick and drops it once it finishes or has been removed from the world.
     */
    private static final List<AnimatedDisplay> ACTIVE_DISPLAYS = new ArrayList<>();
    /**
     * Running domain fields. castDomain first removes any earlier field of the same owner, so each
     * player has at most one entry here.
     */
    private static final List<DomainField> ACTIVE_DOMAINS = new ArrayList<>();

    private GojoMovesetManager() {
    }

    /**
     * Must run once during mod setup. The payload type is registered for the client-to-server
     * direction so the receiver below can decode it, then the three server hooks are attached.
     */
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(AbilityUsePayload.TYPE, AbilityUsePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(AbilityUsePayload.TYPE, (payload, context) -> {
            LimitlessAbility ability = LimitlessAbility.fromNetworkId(payload.abilityId());
            // An id that maps to no ability is ignored without any reply to the player.
            if (ability != null) {
                useAbility(context.player(), ability);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(GojoMovesetManager::tickServer);
        ServerLivingEntityEvents.ALLOW_DAMAGE.register(GojoMovesetManager::allowDamage);
        // Dropping the state on disconnect resets cooldowns and the Infinity flag for the next
        // login; buffs still on the player entity are removed by the clearStaleBuffs path on their
        // first tick back.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> STATES.remove(handler.player.getUUID()));
    }

    /**
     * Entry point for every ability press. Checks run in a fixed order: dead or spectating players
     * are ignored, a charge in progress blocks every press (even for an ability that is also on
     * cooldown), then the cooldown of the pressed ability is checked.
     */
    private static void useAbility(ServerPlayer player, LimitlessAbility ability) {
        if (!player.isAlive() || player.isSpectator()) {
            return;
        }

        PlayerGojoState state = getState(player);
        int cooldown = state.cooldown(ability);
        if (state.isCharging()) {
            player.sendOverlayMessage(Component.literal("Already charging " + state.chargingAbility().displayName().getString() + ".").withStyle(ChatFormatting.LIGHT_PURPLE));
            return;
        }

        if (cooldown > 0) {
            player.sendOverlayMessage(Component.literal(ability.displayName().getString() + " is on cooldown for " + formatSeconds(cooldown) + ".").withStyle(ChatFormatting.RED));
            return;
        }

        // INFINITY has zero charge ticks, so startCharge would also reach toggleInfinity; the
        // explicit branch only skips that detour. markHudDirty makes the next state tick send the
        // status line at once.
        boolean activated = ability == LimitlessAbility.INFINITY ? toggleInfinity(player, state) : startCharge(player, state, ability);
        if (activated) {
            state.markHudDirty();
        }
    }

    /**
     * Returns true both when a charge starts and when a zero-tick ability runs immediately. The
     * firing itself happens later in tickCharge once the countdown reaches zero.
     */
    private static boolean startCharge(ServerPlayer player, PlayerGojoState state, LimitlessAbility ability) {
        int chargeTicks = getChargeTicks(ability);
        if (chargeTicks <= 0) {
            return executeAbility(player, state, ability);
        }

        state.beginCharge(ability, chargeTicks);
        // Pitch rises with charge length: 40 ticks gives 1.0 + 40 × 0.005 = 1.2.
        player.playSound(SoundEvents.RESPAWN_ANCHOR_CHARGE, 0.9F, 1.0F + (chargeTicks * 0.005F));
        player.sendOverlayMessage(Component.literal("Charging " + ability.displayName().getString() + "...").withStyle(ChatFormatting.LIGHT_PURPLE));
        return true;
    }

    /**
     * The switch expression has no default, so a new ability constant will not compile until it
     * gets a case here and in the other ability switches.
     */
    private static int getChargeTicks(LimitlessAbility ability) {
        return switch (ability) {
            case INFINITY -> 0;
            case BLUE -> BLUE_CHARGE_TICKS;
            case RED -> RED_CHARGE_TICKS;
            case PURPLE -> PURPLE_CHARGE_TICKS;
            case DOMAIN -> DOMAIN_CHARGE_TICKS;
        };
    }

    /**
     * Every cast sets its own cooldown and returns true; tickCharge ignores the result.
     */
    private static boolean executeAbility(ServerPlayer player, PlayerGojoState state, LimitlessAbility ability) {
        return switch (ability) {
            case INFINITY -> toggleInfinity(player, state);
            case BLUE -> castBlue(player, state);
            case RED -> castRed(player, state);
            case PURPLE -> castPurple(player, state);
            case DOMAIN -> castDomain(player, state);
        };
    }

    /**
     * Only flips the flag and plays feedback. The buffs themselves are applied each tick by
     * PlayerGojoState.tick while the flag is set, and are removed here straight away when it goes
     * off.
     */
    private static boolean toggleInfinity(ServerPlayer player, PlayerGojoState state) {
        state.setInfinityActive(!state.infinityActive());
        // The cooldown starts on both switching on and switching off, so the player cannot flip
        // Infinity back until it expires.
        state.setCooldown(LimitlessAbility.INFINITY, LimitlessAbility.INFINITY.cooldownTicks());
        spawnInfinityToggleAnimation(player.level(), player.position().add(0.0D, 1.1D, 0.0D));

        if (state.infinityActive()) {
            player.playSound(SoundEvents.BEACON_ACTIVATE, 0.75F, 1.65F);
            player.level().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getEyeY(), player.getZ(), 40, 0.6D, 0.8D, 0.6D, 0.18D);
            player.sendOverlayMessage(Component.literal("Infinity is active.").withStyle(ChatFormatting.AQUA));
        } else {
            clearInfinityBuffs(player);
            player.playSound(SoundEvents.BEACON_DEACTIVATE, 0.75F, 1.2F);
            player.level().sendParticles(ParticleTypes.REVERSE_PORTAL, player.getX(), player.getEyeY(), player.getZ(), 30, 0.45D, 0.7D, 0.45D, 0.08D);
            player.sendOverlayMessage(Component.literal("Infinity is down.").withStyle(ChatFormatting.GRAY));
        }
        return true;
    }

    private static boolean castBlue(ServerPlayer player, PlayerGojoState state) {
        ServerLevel level = player.level();
        // The impact point is the eye of the first living entity on the view ray, or otherwise
        // where the ray stops, at most 28 blocks away.
        AimResult aim = getAimResult(player, BLUE_RANGE);
        Vec3 origin = player.getEyePosition();
        Vec3 center = aim.point();

        spawnBlueAnimation(level, origin, center);
        spawnLine(level, ParticleTypes.ENCHANT, origin, center, 0.28D);
        spawnLine(level, ParticleTypes.PORTAL, origin, center, 0.20D);
        spawnLine(level, ParticleTypes.END_ROD, origin, center, 0.24D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z, 80, 1.2D, 1.0D, 1.2D, 0.05D);
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y, center.z, 160, 2.0D, 1.5D, 2.0D, 0.18D);
        player.playSound(SoundEvents.BEACON_POWER_SELECT, 1.0F, 1.45F);
        player.swing(InteractionHand.MAIN_HAND);
        // The explosion comes before the target loop; damageTarget zeroes each target's
        // invulnerability window, so explosion damage does not cancel the ability's own hit.
        level.explode(player, center.x, center.y, center.z, 3.5F, false, Level.ExplosionInteraction.BLOCK);

        // The search area is an axis-aligned cube, so entities near its corners, up to about 13.9
        // blocks from the center, are included as well.
        for (LivingEntity target : getTargets(level, player, new AABB(center, center).inflate(BLUE_RADIUS))) {
            Vec3 toCenter = center.subtract(target.position());
            // The distance floor only feeds the strength formula below; targets standing on the
            // center get the strongest pull.
            double distance = Math.max(0.15D, toCenter.length());
            // Pull strength is 2.1 + (8 − min(8, d)) × 0.3 blocks per tick, plus a 0.36 lift; at d
            // = 2 that is 2.1 + 1.8 = 3.9, and at d of 8 or more it stays 2.1.
            Vec3 pull = toCenter.normalize().scale(2.1D + (BLUE_RADIUS - Math.min(BLUE_RADIUS, distance)) * 0.3D).add(0.0D, 0.36D, 0.0D);
            target.addDeltaMovement(pull);
            // Marks the entity so its new velocity is synced to clients this tick.
            target.hurtMarked = true;
            damageTarget(player, target, BLUE_DAMAGE);
        }

        state.setCooldown(LimitlessAbility.BLUE, LimitlessAbility.BLUE.cooldownTicks());
        return true;
    }

    private static boolean castRed(ServerPlayer player, PlayerGojoState state) {
        ServerLevel level = player.level();
        AimResult aim = getAimResult(player, RED_RANGE);
        Vec3 origin = player.getEyePosition();
        Vec3 center = aim.point();

        spawnRedAnimation(level, origin, center);
        spawnLine(level, ParticleTypes.SOUL_FIRE_FLAME, origin, center, 0.24D);
        spawnLine(level, ParticleTypes.FLAME, origin, center, 0.20D);
        spawnLine(level, ParticleTypes.END_ROD, origin, center, 0.24D);
        level.sendParticles(ParticleTypes.EXPLOSION, center.x, center.y, center.z, 18, 0.9D, 0.9D, 0.9D, 0.0D);
        level.sendParticles(ParticleTypes.FLAME, center.x, center.y, center.z, 180, 1.8D, 1.3D, 1.8D, 0.10D);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, center.x, center.y, center.z, 110, 1.5D, 1.1D, 1.5D, 0.08D);
        player.playSound(SoundEvents.DRAGON_FIREBALL_EXPLODE, 1.1F, 1.05F);
        player.swing(InteractionHand.MAIN_HAND);
        level.explode(player, center.x, center.y, center.z, 5.0F, true, Level.ExplosionInteraction.BLOCK);

        // Red pushes targets outward from the impact point instead of pulling them in.
        for (LivingEntity target : getTargets(level, player, new AABB(center, center).inflate(RED_RADIUS))) {
            Vec3 push = target.position().subtract(center);
            // A target within 0.1 block of the center gives no usable direction, so it is pushed
            // away from the caster instead.
            if (push.lengthSqr() < 0.01D) {
                push = target.position().subtract(player.position());
            }
            // The push has a fixed strength of 3.2 along the direction plus 0.7 upward, whatever
            // the distance.
            Vec3 velocity = push.normalize().scale(3.2D).add(0.0D, 0.7D, 0.0D);
            target.addDeltaMovement(velocity);
            target.hurtMarked = true;
            target.igniteForTicks(5);
            damageTarget(player, target, RED_DAMAGE);
        }

        state.setCooldown(LimitlessAbility.RED, LimitlessAbility.RED.cooldownTicks());
        return true;
    }

    /**
     * Purple is cast forward from just in front of the eyes, blasts the end point with power 12,
     * ruptures the whole beam with eight more explosions, then hits and pushes every living entity
     * close enough to the beam.
     */
    private static boolean castPurple(ServerPlayer player, PlayerGojoState state) {
        ServerLevel level = player.level();
        AimResult aim = getAimResult(player, PURPLE_RANGE);
        // Starts 1.8 blocks ahead along the view and 0.1 below eye level, the same anchor the
        // charge animation uses.
        Vec3 start = getForwardCastOrigin(player, 1.8D, -0.10D);
        Vec3 end = aim.point();

        spawnPurpleAnimation(level, start, end);
        spawnLine(level, ParticleTypes.END_ROD, start, end, 0.18D);
        spawnLine(level, ParticleTypes.PORTAL, start, end, 0.18D);
        spawnLine(level, ParticleTypes.ENCHANT, start, end, 0.16D);
        level.sendParticles(ParticleTypes.EXPLOSION, end.x, end.y, end.z, 32, 1.2D, 1.2D, 1.2D, 0.0D);
        level.sendParticles(ParticleTypes.PORTAL, end.x, end.y, end.z, 260, 2.2D, 1.8D, 2.2D, 0.22D);
        level.sendParticles(ParticleTypes.END_ROD, end.x, end.y, end.z, 140, 2.8D, 2.1D, 2.8D, 0.06D);
        player.playSound(SoundEvents.WARDEN_SONIC_BOOM, 1.25F, 1.05F);
        player.swing(InteractionHand.MAIN_HAND);
        level.explode(player, end.x, end.y, end.z, 12.0F, true, Level.ExplosionInteraction.BLOCK);
        createBeamRupture(level, player, start, end, PURPLE_RUPTURE_POWER, PURPLE_RUPTURE_BURSTS);

        // The padded box is only a coarse search; for a diagonal beam it holds space far from the
        // line, which the segment distance check below filters out.
        AABB beamBox = new AABB(start, end).inflate(PURPLE_WIDTH);
        for (LivingEntity target : getTargets(level, player, beamBox)) {
            double distanceSqr = distanceToSegmentSqr(target.getEyePosition(), start, end);
            // Compares squared values, so the width is squared too: 5.5² = 30.25.
            if (distanceSqr <= PURPLE_WIDTH * PURPLE_WIDTH) {
                // Every hit target gets the same push along the beam direction at 4.8 blocks per
                // tick, plus 0.45 upward.
                Vec3 velocity = end.subtract(start).normalize().scale(4.8D).add(0.0D, 0.45D, 0.0D);
                target.addDeltaMovement(velocity);
                target.hurtMarked = true;
                damageTarget(player, target, PURPLE_DAMAGE);
            }
        }

        state.setCooldown(LimitlessAbility.PURPLE, LimitlessAbility.PURPLE.cooldownTicks());
        return true;
    }

    /**
     * The domain is centered one block above the caster's feet at cast time and stays there even
     * if the caster moves.
     */
    private static boolean castDomain(ServerPlayer player, PlayerGojoState state) {
        ServerLevel level = player.level();
        Vec3 center = player.position().add(0.0D, 1.0D, 0.0D);

        // Any earlier domain of this caster ends before the new one is added, so fields never
        // stack.
        removeOwnedDomains(player.getUUID());
        spawnDomainCastAnimation(level, center);
        // The first pulse fires right away; DomainField adds the repeat pulses every
        // DOMAIN_PULSE_TICKS afterwards.
        pulseDomain(level, player, center);
        ACTIVE_DOMAINS.add(new DomainField(player.getUUID(), level, center, DOMAIN_DURATION_TICKS));
        player.playSound(SoundEvents.WARDEN_ROAR, 1.0F, 0.75F);
        // The caster's resistance (amplifier 2) and speed (amplifier 1) last 180 ticks, longer
        // than the 120-tick field; particles are hidden but the icon shows.
        player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 20 * 9, 2, false, false, true));
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 20 * 9, 1, false, false, true));
        state.setCooldown(LimitlessAbility.DOMAIN, LimitlessAbility.DOMAIN.cooldownTicks());
        return true;
    }

    /**
     * Fabric damage hook: returning false cancels the damage. Only players with a state whose
     * Infinity flag is on are affected.
     */
    private static boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        if (!(entity instanceof ServerPlayer player)) {
            return true;
        }

        PlayerGojoState state = STATES.get(player.getUUID());
        if (state == null || !state.infinityActive()) {
            return true;
        }

        // Damage with neither a causing nor a direct entity, such as falling or drowning, is let
        // through by this hook.
        if (source.getEntity() == null && source.getDirectEntity() == null) {
            return true;
        }

        player.level().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getEyeY(), player.getZ(), 14, 0.35D, 0.7D, 0.35D, 0.05D);
        // Limits the chime to once every 6 ticks while particles show on every blocked hit. The
        // initial −100 ensures the first block always chimes.
        if (player.tickCount - state.lastInfinityBlockTick() >= 6) {
            player.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 0.65F, 1.9F);
            state.setLastInfinityBlockTick(player.tickCount);
        }
        return false;
    }

    /**
     * Order matters: player states tick first and may fire abilities that add displays and
     * domains, then displays advance, then domains, so neither list changes while it is being
     * iterated.
     */
    private static void tickServer(MinecraftServer server) {
        Set<UUID> activePlayers = new HashSet<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            activePlayers.add(player.getUUID());
            PlayerGojoState state = getState(player);
            state.tick(player);
        }

        // Removes states whose player is not in the current list, alongside the disconnect hook.
        STATES.keySet().removeIf(uuid -> !activePlayers.contains(uuid));
        tickDisplays();
        tickDomains(server);
    }

    /**
     * Removes through the iterator so finished entries can be dropped in the middle of the walk
     * without a concurrent modification error.
     */
    private static void tickDisplays() {
        Iterator<AnimatedDisplay> iterator = ACTIVE_DISPLAYS.iterator();
        while (iterator.hasNext()) {
            AnimatedDisplay display = iterator.next();
            if (!display.tick()) {
                iterator.remove();
            }
        }
    }

    /**
     * A domain tick can pulse, which spawns displays and damages entities but never touches
     * ACTIVE_DOMAINS, so removal through the iterator is the only change to this list during the
     * loop.
     */
    private static void tickDomains(MinecraftServer server) {
        Iterator<DomainField> iterator = ACTIVE_DOMAINS.iterator();
        while (iterator.hasNext()) {
            DomainField domain = iterator.next();
            if (!domain.tick(server)) {
                iterator.remove();
            }
        }
    }

    /**
     * A new state starts with every cooldown at zero, Infinity off and no charge.
     */
    private static PlayerGojoState getState(ServerPlayer player) {
        return STATES.computeIfAbsent(player.getUUID(), ignored -> new PlayerGojoState());
    }

    /**
     * Casts along the view vector up to range, accepting only living, alive entities other than
     * the caster.
     */
    private static AimResult getAimResult(ServerPlayer player, double range) {
        HitResult hit = ProjectileUtil.getHitResultOnViewVector(
            player,
            candidate -> candidate instanceof LivingEntity living && living.isAlive() && candidate != player,
            range
        );

        // On an entity hit, the aim point moves to that entity's eye so area effects center on its
        // body rather than on where the ray touched its box.
        if (hit.getType() == HitResult.Type.ENTITY) {
            LivingEntity target = (LivingEntity) ((EntityHitResult) hit).getEntity();
            return new AimResult(target.getEyePosition(), target);
        }

        // Otherwise the hit location is used, either a block face or the end of the ray.
        return new AimResult(hit.getLocation(), null);
    }

    /**
     * Moves from the eye forward along the look direction and then straight up or down by
     * verticalOffset.
     */
    private static Vec3 getForwardCastOrigin(ServerPlayer player, double forwardOffset, double verticalOffset) {
        return player.getEyePosition()
            .add(player.getViewVector(1.0F).scale(forwardOffset))
            .add(0.0D, verticalOffset, 0.0D);
    }

    /**
     * Returns a horizontal unit vector at right angles to the direction's horizontal part; looking
     * straight up or down leaves no horizontal part, so +x is used instead.
     */
    private static Vec3 getSideVector(Vec3 direction) {
        Vec3 horizontal = new Vec3(direction.x, 0.0D, direction.z);
        if (horizontal.lengthSqr() < 0.000001D) {
            return new Vec3(1.0D, 0.0D, 0.0D);
        }

        Vec3 normalized = horizontal.normalize();
        // Rotates (x, z) by 90° to (−z, x): facing +z (0, 0, 1) gives (−1, 0, 0).
        return new Vec3(-normalized.z, 0.0D, normalized.x);
    }

    /**
     * Every ability hit goes through here. It skips dead targets and the caster, and other players
     * when the level forbids PvP; it returns whether the damage landed.
     */
    private static boolean damageTarget(ServerPlayer player, LivingEntity target, float amount) {
        if (!target.isAlive() || target == player) {
            return false;
        }

        if (target instanceof ServerPlayer && !player.level().isPvpAllowed()) {
            return false;
        }

        // Clearing the invulnerability and hurt timers lets several hits land in the same tick,
        // such as an explosion followed by the ability hit, or pulses only 8 ticks apart.
        target.invulnerableTime = 0;
        target.hurtTime = 0;
        target.hurtMarked = true;
        // The damage source is indirect magic with the caster as both direct and causing entity.
        boolean damaged = target.hurtServer(player.level(), player.damageSources().indirectMagic(player, player), amount);
        if (damaged) {
            // Records the caster as the player who last hurt the target for 100 ticks, so a later
            // death counts as a player kill.
            target.setLastHurtByPlayer(player, 100);
        }
        return damaged;
    }

    /**
     * Runs when Infinity is toggled off, and on a player's first tick without Infinity, so what
     * Infinity left on a player who disconnected with it on is gone when they rejoin. Creative and
     * spectator players are skipped because their game mode grants flight.
     */
    private static void clearInfinityBuffs(ServerPlayer player) {
        player.setInvulnerable(false);
        player.removeEffect(MobEffects.REGENERATION);
        if (!player.isCreative() && !player.isSpectator()) {
            // Taking away the right to fly also stops flight in progress; onUpdateAbilities sends
            // the change to the client.
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.onUpdateAbilities();
        }
    }

    /**
     * Called from PlayerGojoState.tick only while a charge is set. advanceCharge counts down
     * before the check, so a 16-tick charge fires on the 16th tick after it began.
     */
    private static void tickCharge(ServerPlayer player, PlayerGojoState state) {
        LimitlessAbility ability = state.chargingAbility();
        if (ability == null) {
            return;
        }

        // A player who dies or turns spectator while charging loses the charge, just as their
        // presses are refused.
        if (!player.isAlive() || player.isSpectator()) {
            state.clearCharge();
            return;
        }

        // Particles are drawn for the remaining-tick count after this tick's decrement.
        int remainingTicks = state.advanceCharge();
        spawnChargeParticles(player, ability, remainingTicks);
        if (remainingTicks > 0) {
            // The countdown overlay shows every 10 remaining ticks and then on every one of the
            // last 10.
            if (remainingTicks % 10 == 0 || remainingTicks <= 10) {
                player.sendOverlayMessage(Component.literal("Charging " + ability.displayName().getString() + "... " + formatSeconds(remainingTicks)).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
            return;
        }

        // The charge is cleared before the cast so the state no longer reports charging while the
        // ability runs; markHudDirty then makes the status line show later in the same tick.
        state.clearCharge();
        executeAbility(player, state, ability);
        state.markHudDirty();
    }

    /**
     * Draws one tick of charge effects. Progress runs from 0 at the start to 1 when the charge
     * completes; Purple hands off to its own animation.
     */
    private static void spawnChargeParticles(ServerPlayer player, LimitlessAbility ability, int remainingTicks) {
        ServerLevel level = player.level();
        Vec3 center = player.position().add(0.0D, 1.1D, 0.0D);
        int totalTicks = getChargeTicks(ability);
        // For a 24-tick Red charge with 6 ticks left, progress is 1 − 6/24 = 0.75.
        double progress = totalTicks <= 0 ? 1.0D : 1.0D - ((double) remainingTicks / totalTicks);
        if (ability == LimitlessAbility.PURPLE) {
            spawnPurpleChargeAnimation(player, level, progress, remainingTicks);
            return;
        }
        ParticleOptions particle = switch (ability) {
            case INFINITY -> ParticleTypes.PORTAL;
            case BLUE -> ParticleTypes.ENCHANT;
            case RED -> ParticleTypes.FLAME;
            case PURPLE -> ParticleTypes.PORTAL;
            case DOMAIN -> ParticleTypes.PORTAL;
        };

        // The spread radius grows with total charge time and is capped at 2.2: Blue 0.6 + 16 ×
        // 0.015 = 0.84, Domain 0.6 + 50 × 0.015 = 1.35.
        double radius = 0.6D + Math.min(1.6D, totalTicks * 0.015D);
        int count = remainingTicks <= 10 ? 12 : 6;
        level.sendParticles(particle, center.x, center.y, center.z, count, radius, 0.6D, radius, 0.02D);
        // The ring radius steps by 0.08 each tick and resets every 12 ticks, cycling from 0.7 to
        // 0.7 + 11 × 0.08 = 1.58.
        spawnRing(level, particle, center, 0.7D + (remainingTicks % 12) * 0.08D, 16, 0.0D);
        spawnRing(level, ParticleTypes.END_ROD, center.add(0.0D, 0.35D, 0.0D), Math.max(0.4D, radius * 0.55D), 10, 0.0D);

        if (ability == LimitlessAbility.PURPLE || ability == LimitlessAbility.DOMAIN) {
            level.sendParticles(ParticleTypes.END_ROD, center.x, center.y + 0.2D, center.z, Math.max(2, count / 3), 0.4D, 0.7D, 0.4D, 0.0D);
            spawnRing(level, ParticleTypes.PORTAL, center, radius * 0.85D, 20, -0.2D);
        }

        if (ability == LimitlessAbility.BLUE) {
            spawnRing(level, ParticleTypes.PORTAL, center, radius * 0.75D, 14, 0.1D);
        }
        if (ability == LimitlessAbility.RED) {
            spawnRing(level, ParticleTypes.FLAME, center, radius * 0.8D, 14, 0.15D);
        }
    }

    /**
     * Two orbs, blue and red, start on opposite sides of a point ahead of the player and close in
     * as progress rises, while a central orb swells. Each call adds four fresh displays, so a
     * 40-tick charge spawns up to 160 short-lived displays.
     */
    private static void spawnPurpleChargeAnimation(ServerPlayer player, ServerLevel level, double progress, int remainingTicks) {
        Vec3 center = getForwardCastOrigin(player, 1.55D + progress * 0.35D, -0.18D);
        Vec3 view = player.getViewVector(1.0F).normalize();
        Vec3 side = getSideVector(view);
        // The side gap shrinks from 1.3 at progress 0 to 0.3 at progress 1; the 0.15 floor is
        // never reached in that range.
        double spread = Math.max(0.15D, 1.3D - progress * 1.0D);
        double approach = (1.0D - progress) * 0.65D;
        double blueHeight = 0.18D + Math.sin(progress * Math.PI) * 0.25D;
        double redHeight = -0.08D - Math.sin(progress * Math.PI * 0.9D) * 0.16D;
        Vec3 blueStart = center.add(side.scale(-spread)).add(view.scale(-approach)).add(0.0D, blueHeight, 0.0D);
        Vec3 redStart = center.add(side.scale(spread)).add(view.scale(approach * 0.35D)).add(0.0D, redHeight, 0.0D);
        // The central orb's scale grows from 0.65 to 3.35 across the charge, and each display
        // grows from 40% to 100% of that over its 8 ticks.
        double orbScale = 0.65D + progress * 2.7D;
        double spin = progress * Math.PI * 1.2D;

        // Each side orb slides from its current start position to just beside the center over 6
        // ticks, which gives the converging look.
        spawnAnimatedBlock(level, Blocks.BLUE_ICE.defaultBlockState(), blueStart, center.add(side.scale(-0.1D)).add(0.0D, 0.08D, 0.0D),
            new Scale(0.42F, 0.42F, 0.42F), new Scale(1.05F, 1.05F, 1.05F), 6, 0x71DBFF);
        spawnAnimatedBlock(level, Blocks.RED_CONCRETE.defaultBlockState(), redStart, center.add(side.scale(0.1D)).add(0.0D, -0.06D, 0.0D),
            new Scale(0.42F, 0.42F, 0.42F), new Scale(1.05F, 1.05F, 1.05F), 6, 0xFF5647);
        spawnAnimatedBlock(level, Blocks.AMETHYST_BLOCK.defaultBlockState(), center, center,
            new Scale((float) (orbScale * 0.4D), (float) (orbScale * 0.4D), (float) (orbScale * 0.4D)),
            new Scale((float) orbScale, (float) orbScale, (float) orbScale), 8, 0xC86CFF);
        spawnAnimatedBlock(level, Blocks.WHITE_STAINED_GLASS.defaultBlockState(), center, center,
            new Scale((float) (orbScale * 0.25D), (float) (orbScale * 0.25D), (float) (orbScale * 0.25D)),
            new Scale((float) (orbScale * 0.60D), (float) (orbScale * 0.60D), (float) (orbScale * 0.60D)), 6, 0xF6E6FF);

        spawnLine(level, ParticleTypes.END_ROD, blueStart, center, 0.18D);
        spawnLine(level, ParticleTypes.END_ROD, redStart, center, 0.18D);
        spawnHelixBeam(level, ParticleTypes.PORTAL, blueStart, redStart, 0.12D + progress * 0.16D, 0.55D, 10, spin);
        spawnHelixBeam(level, ParticleTypes.END_ROD, blueStart, redStart, 0.08D + progress * 0.12D, 0.45D, 8, spin + (Math.PI / 2.0D));
        spawnRing(level, ParticleTypes.PORTAL, center, 0.75D + progress * 1.35D, 24, 0.0D);
        spawnRing(level, ParticleTypes.END_ROD, center, 0.35D + progress * 0.75D, 14, 0.18D);
        spawnLine(level, ParticleTypes.PORTAL, center, center.add(view.scale(1.2D + progress * 0.8D)), 0.16D);
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y, center.z, remainingTicks <= 8 ? 18 : 10, 0.55D + progress, 0.55D + progress * 0.4D, 0.55D + progress, 0.02D);
        level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y, center.z, remainingTicks <= 8 ? 12 : 6, 0.35D + progress * 0.70D, 0.25D, 0.35D + progress * 0.70D, 0.01D);
    }

    /**
     * One domain hit: visuals, a small block-breaking explosion without fire, then status effects,
     * a near stop and damage for each living entity within the sphere.
     */
    private static void pulseDomain(ServerLevel level, ServerPlayer owner, Vec3 center) {
        spawnDomainPulseAnimation(level, center);
        level.sendParticles(ParticleTypes.ENCHANT, center.x, center.y, center.z, 220, 4.2D, 2.1D, 4.2D, 0.12D);
        level.sendParticles(ParticleTypes.PORTAL, center.x, center.y, center.z, 180, 3.6D, 1.5D, 3.6D, 0.09D);
        level.sendParticles(ParticleTypes.END_ROD, center.x, center.y, center.z, 90, 2.8D, 1.2D, 2.8D, 0.05D);
        level.explode(owner, center.x, center.y, center.z, 3.0F, false, Level.ExplosionInteraction.BLOCK);

        for (LivingEntity target : getTargets(level, owner, new AABB(center, center).inflate(DOMAIN_RADIUS))) {
            // The cube search is narrowed to a true sphere using each target's foot position.
            if (target.position().distanceToSqr(center) > DOMAIN_RADIUS * DOMAIN_RADIUS) {
                continue;
            }
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 20 * 2, 6, false, true, true), owner);
            target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 20 * 2, 3, false, true, true), owner);
            target.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 20 * 2 - 5, 0, false, true, true), owner);
            // Cuts current velocity to 5%, so targets are almost frozen at every pulse.
            target.setDeltaMovement(target.getDeltaMovement().scale(0.05D));
            target.hurtMarked = true;
            damageTarget(owner, target, DOMAIN_DAMAGE);
        }
    }

    /**
     * Effect-only animation: a core that grows from 0.3 to 1.5 scale, a rising vertical shell, and
     * ten shards flying outward.
     */
    private static void spawnInfinityToggleAnimation(ServerLevel level, Vec3 center) {
        BlockState shell = Blocks.LIGHT_BLUE_STAINED_GLASS.defaultBlockState();
        BlockState core = Blocks.WHITE_STAINED_GLASS.defaultBlockState();
        spawnAnimatedBlock(level, core, center, center, new Scale(0.30F, 0.30F, 0.30F), new Scale(1.50F, 1.50F, 1.50F), 10, 0xB9F4FF);
        spawnAnimatedBlock(level, shell, center.add(0.0D, -0.45D, 0.0D), center.add(0.0D, 0.45D, 0.0D), new Scale(0.20F, 0.90F, 0.20F), new Scale(0.45F, 2.00F, 0.45F), 10, 0x79DDFF);
        spawnRing(level, ParticleTypes.END_ROD, center, 1.2D, 20, 0.0D);
        spawnRing(level, ParticleTypes.PORTAL, center, 2.0D, 28, 0.25D);
        spawnRing(level, ParticleTypes.PORTAL, center, 2.0D, 28, -0.25D);
        // Even-indexed shards rise to +0.95 and odd ones sink to −0.65, which spreads them above
        // and below the core.
        for (int i = 0; i < 10; i++) {
            double angle = (Math.PI * 2.0D * i) / 10.0D;
            Vec3 start = center.add(Math.cos(angle) * 0.35D, i % 2 == 0 ? 0.35D : -0.20D, Math.sin(angle) * 0.35D);
            Vec3 end = center.add(Math.cos(angle) * 2.4D, i % 2 == 0 ? 0.95D : -0.65D, Math.sin(angle) * 2.4D);
            spawnAnimatedBlock(level, shell, start, end, new Scale(0.25F, 0.25F, 0.25F), new Scale(0.65F, 0.65F, 0.65F), 12, 0x79DDFF);
        }
    }

    /**
     * Block beam from eye to impact sampled every 1.2 blocks, a blue-ice core that grows at the
     * end, and two helices half a turn out of phase.
     */
    private static void spawnBlueAnimation(ServerLevel level, Vec3 start, Vec3 end) {
        BlockState beam = Blocks.LIGHT_BLUE_STAINED_GLASS.defaultBlockState();
        BlockState core = Blocks.BLUE_ICE.defaultBlockState();
        spawnBeamAnimation(level, start, end, beam, core, 0x71DBFF, new Scale(0.35F, 0.35F, 0.35F), new Scale(1.90F, 1.90F, 1.90F), 1.2D, 12);
        spawnHelixBeam(level, ParticleTypes.PORTAL, start, end, 0.50D, 1.40D, 26, 0.0D);
        spawnHelixBeam(level, ParticleTypes.END_ROD, start, end, 0.30D, 1.20D, 22, Math.PI);
        spawnRing(level, ParticleTypes.PORTAL, end, 2.1D, 28, 0.0D);
        spawnRing(level, ParticleTypes.ENCHANT, end, 1.4D, 22, 0.4D);
        spawnAnimatedBlock(level, Blocks.WHITE_STAINED_GLASS.defaultBlockState(), end, end, new Scale(0.45F, 0.45F, 0.45F), new Scale(1.15F, 1.15F, 1.15F), 10, 0xDFF9FF);
    }

    /**
     * Same pattern as Blue with a denser 1.35 step over distance, thicker red segments and a
     * white-hot core at the end.
     */
    private static void spawnRedAnimation(ServerLevel level, Vec3 start, Vec3 end) {
        BlockState core = Blocks.RED_CONCRETE.defaultBlockState();
        BlockState shell = Blocks.RED_STAINED_GLASS.defaultBlockState();
        spawnBeamAnimation(level, start, end, shell, core, 0xFF5647, new Scale(0.45F, 0.45F, 0.45F), new Scale(2.15F, 2.15F, 2.15F), 1.35D, 12);
        spawnHelixBeam(level, ParticleTypes.FLAME, start, end, 0.55D, 1.25D, 24, 0.0D);
        spawnHelixBeam(level, ParticleTypes.SOUL_FIRE_FLAME, start, end, 0.30D, 1.00D, 20, Math.PI);
        spawnRing(level, ParticleTypes.FLAME, end, 2.3D, 30, 0.0D);
        spawnRing(level, ParticleTypes.SOUL_FIRE_FLAME, end, 1.55D, 20, 0.45D);
        spawnAnimatedBlock(level, Blocks.WHITE_CONCRETE.defaultBlockState(), end, end, new Scale(0.35F, 0.35F, 0.35F), new Scale(0.95F, 0.95F, 0.95F), 8, 0xFFD0C8);
    }

    /**
     * Uses its own segment loop rather than spawnBeamAnimation, so the beam has a finer 0.8 step,
     * a minimum of 18 segments and larger segment scales.
     */
    private static void spawnPurpleAnimation(ServerLevel level, Vec3 start, Vec3 end) {
        BlockState beam = Blocks.PURPLE_STAINED_GLASS.defaultBlockState();
        BlockState core = Blocks.AMETHYST_BLOCK.defaultBlockState();
        Vec3 delta = end.subtract(start);
        double totalLength = delta.length();
        // A beam shorter than 0.01 block has no usable direction, so only a single core appears at
        // the end.
        if (totalLength < 0.01D) {
            spawnAnimatedBlock(level, core, end, end, new Scale(0.7F, 0.7F, 0.7F), new Scale(3.2F, 3.2F, 3.2F), 12, 0xB96CFF);
            return;
        }

        Vec3 unit = delta.scale(1.0D / totalLength);
        // A 42-block beam gives ceil(42 / 0.8) = 53 segments and 54 displays, since both ends are
        // included; short beams still get 18.
        int segmentCount = Math.max(18, (int) Math.ceil(totalLength / 0.8D));
        for (int i = 0; i <= segmentCount; i++) {
            double progress = i / (double) segmentCount;
            Vec3 point = start.lerp(end, progress);
            // Each segment slides from 0.55 behind its sample point to 0.35 ahead over its life,
            // which reads as motion down the beam.
            Vec3 segmentStart = point.subtract(unit.scale(0.55D));
            Vec3 segmentEnd = point.add(unit.scale(0.35D));
            spawnAnimatedBlock(level, beam, segmentStart, segmentEnd, new Scale(0.45F, 0.45F, 0.45F), new Scale(2.25F, 2.25F, 2.25F), 12, 0xC86CFF);
        }

        spawnHelixBeam(level, ParticleTypes.PORTAL, start, end, 0.85D, 1.55D, 36, 0.0D);
        spawnHelixBeam(level, ParticleTypes.END_ROD, start, end, 0.45D, 1.35D, 30, Math.PI / 2.0D);
        spawnLine(level, ParticleTypes.ENCHANT, start, end, 0.14D);
        spawnRing(level, ParticleTypes.PORTAL, end, 3.6D, 36, 0.0D);
        spawnRing(level, ParticleTypes.END_ROD, end, 2.5D, 26, 0.65D);
        spawnAnimatedBlock(level, Blocks.WHITE_STAINED_GLASS.defaultBlockState(), end, end, new Scale(0.8F, 0.8F, 0.8F), new Scale(3.2F, 3.2F, 3.2F), 12, 0xF5E4FF);
        spawnAnimatedBlock(level, core, end, end, new Scale(1.1F, 1.1F, 1.1F), new Scale(6.2F, 6.2F, 6.2F), 14, 0xC86CFF);
    }

    /**
     * Lays out segmentCount + 1 moving line segments from start to end and then a core at the end
     * that grows from originScale to centerScale.
     */
    private static void spawnBeamAnimation(ServerLevel level, Vec3 start, Vec3 end, BlockState line, BlockState core, int glowColor, Scale originScale, Scale centerScale, double sampleStep, int lifetimeTicks) {
        Vec3 delta = end.subtract(start);
        double totalLength = delta.length();
        if (totalLength < 0.01D) {
            spawnAnimatedBlock(level, core, end, end, originScale, centerScale, lifetimeTicks, glowColor);
            return;
        }

        Vec3 unit = delta.scale(1.0D / totalLength);
        // Blue at 28 blocks with step 1.2 gives ceil(23.3) = 24 segments (25 displays); a 3-block
        // beam still gets the minimum of 12.
        int segmentCount = Math.max(12, (int) Math.ceil(totalLength / sampleStep));
        for (int i = 0; i <= segmentCount; i++) {
            double progress = i / (double) segmentCount;
            Vec3 point = start.lerp(end, progress);
            // Each segment moves from 0.75 behind to 0.55 ahead of its sample point while growing
            // from 0.28 to 1.45.
            Vec3 segmentStart = point.subtract(unit.scale(0.75D));
            Vec3 segmentEnd = point.add(unit.scale(0.55D));
            spawnAnimatedBlock(level, line, segmentStart, segmentEnd, new Scale(0.28F, 0.28F, 0.28F), new Scale(1.45F, 1.45F, 1.45F), lifetimeTicks, glowColor);
        }
        spawnAnimatedBlock(level, core, end, end, originScale, centerScale, lifetimeTicks, glowColor);
    }

    /**
     * Explodes at evenly spaced points along the beam; a near-zero beam gets a single explosion at
     * its end.
     */
    private static void createBeamRupture(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end, float power, int bursts) {
        Vec3 delta = end.subtract(start);
        double totalLength = delta.length();
        if (totalLength < 0.01D) {
            level.explode(player, end.x, end.y, end.z, power, true, Level.ExplosionInteraction.BLOCK);
            return;
        }

        Vec3 unit = delta.scale(1.0D / totalLength);
        // Points use i/bursts for i from 1 to bursts, so the start is skipped and the last burst
        // lands on the end. With 8 bursts on a 40-block beam they fall every 5 blocks.
        for (int i = 1; i <= bursts; i++) {
            double progress = i / (double) bursts;
            Vec3 point = start.add(unit.scale(totalLength * progress));
            level.explode(player, point.x, point.y, point.z, power, true, Level.ExplosionInteraction.BLOCK);
        }
    }

    /**
     * Central orbs plus 20 spokes that fly out to the domain radius and 20 vertical pillars
     * standing on its edge.
     */
    private static void spawnDomainCastAnimation(ServerLevel level, Vec3 center) {
        BlockState shell = Blocks.PURPLE_STAINED_GLASS.defaultBlockState();
        spawnAnimatedBlock(level, Blocks.WHITE_STAINED_GLASS.defaultBlockState(), center, center, new Scale(0.45F, 0.45F, 0.45F), new Scale(2.80F, 2.80F, 2.80F), 10, 0xF6E6FF);
        spawnAnimatedBlock(level, Blocks.AMETHYST_BLOCK.defaultBlockState(), center, center, new Scale(0.55F, 0.55F, 0.55F), new Scale(4.80F, 4.80F, 4.80F), 14, 0xBF74FF);
        spawnRing(level, ParticleTypes.PORTAL, center, 6.75D, 28, 0.0D);
        spawnRing(level, ParticleTypes.END_ROD, center, 3.3D, 20, 0.5D);
        // Spokes alternate between ending 3.2 above and 2.1 below the rim; each pillar grows from
        // 0.6 to 2.6 tall while it rises from 2.8 below to 3.6 above the rim.
        for (int i = 0; i < 20; i++) {
            double angle = (Math.PI * 2.0D * i) / 20.0D;
            Vec3 edge = center.add(Math.cos(angle) * DOMAIN_RADIUS, 0.0D, Math.sin(angle) * DOMAIN_RADIUS);
            Vec3 lift = edge.add(0.0D, i % 2 == 0 ? 3.2D : -2.1D, 0.0D);
            spawnAnimatedBlock(level, shell, center, lift, new Scale(0.20F, 0.20F, 0.20F), new Scale(0.85F, 0.85F, 0.85F), 14, 0xB56DFF);
            spawnAnimatedBlock(level, shell, edge.add(0.0D, -2.8D, 0.0D), edge.add(0.0D, 3.6D, 0.0D), new Scale(0.12F, 0.60F, 0.12F), new Scale(0.25F, 2.60F, 0.25F), 14, 0xA864FF);
        }
    }

    /**
     * Pulse visuals: a ring at the full 15-block radius, two rings at 78% of it (11.7 blocks) one
     * block above and below, and 24 spokes stretching out to the rim.
     */
    private static void spawnDomainPulseAnimation(ServerLevel level, Vec3 center) {
        BlockState shell = Blocks.PURPLE_STAINED_GLASS.defaultBlockState();
        spawnRing(level, ParticleTypes.PORTAL, center, DOMAIN_RADIUS, 40, 0.0D);
        spawnRing(level, ParticleTypes.END_ROD, center, DOMAIN_RADIUS * 0.78D, 30, 1.0D);
        spawnRing(level, ParticleTypes.END_ROD, center, DOMAIN_RADIUS * 0.78D, 30, -1.0D);
        // Spokes alternate their end height between +0.75 and −0.35 and stretch to a tall 3.0
        // y-scale as they travel.
        for (int i = 0; i < 24; i++) {
            double angle = (Math.PI * 2.0D * i) / 24.0D;
            Vec3 end = center.add(Math.cos(angle) * DOMAIN_RADIUS, i % 2 == 0 ? 0.75D : -0.35D, Math.sin(angle) * DOMAIN_RADIUS);
            spawnAnimatedBlock(level, shell, center, end, new Scale(0.18F, 0.18F, 0.18F), new Scale(0.60F, 3.00F, 0.60F), 10, 0xB96EFF);
        }
    }

    /**
     * Spawns one block display at the start and registers it for per-tick animation. The display
     * itself never moves or scales; AnimatedDisplay drives both, and it is discarded after
     * lifetimeTicks.
     */
    private static void spawnAnimatedBlock(ServerLevel level, BlockState state, Vec3 start, Vec3 end, Scale startScale, Scale endScale, int lifetimeTicks, int glowColor) {
        Display.BlockDisplay display = new Display.BlockDisplay(EntityType.BLOCK_DISPLAY, level);
        display.setBlockState(state);
        display.setPos(start.x, start.y, start.z);
        display.setNoGravity(true);
        display.setInvulnerable(true);
        display.setSilent(true);
        display.setBrightnessOverride(Brightness.FULL_BRIGHT);
        display.setGlowColorOverride(glowColor);
        // One-tick interpolation lets the client blend smoothly between the position and transform
        // updates sent each tick.
        display.setTransformationInterpolationDuration(1);
        display.setPosRotInterpolationDuration(1);
        display.setShadowRadius(0.0F);
        display.setShadowStrength(0.0F);
        display.setViewRange(2.5F);
        // The entity box is sized to the largest scale the display will reach plus a one-block
        // margin, so it covers the drawn block for the whole animation.
        display.setWidth(Math.max(startScale.maxDimension(), endScale.maxDimension()) + 1.0F);
        display.setHeight(Math.max(startScale.y(), endScale.y()) + 1.0F);
        display.setTransformation(createTransformation(startScale));
        level.addFreshEntity(display);
        ACTIVE_DISPLAYS.add(new AnimatedDisplay(display, start, end, startScale, endScale, lifetimeTicks));
    }

    /**
     * A block model spans 0 to 1 on each axis, so shifting by −scale/2 centers the scaled block on
     * the entity position; scale 2 gives an offset of −1 and the block spans −1 to 1.
     */
    private static Transformation createTransformation(Scale scale) {
        return new Transformation(new Vector3f(-scale.x() * 0.5F, -scale.y() * 0.5F, -scale.z() * 0.5F), new Quaternionf(), new Vector3f(scale.x(), scale.y(), scale.z()), new Quaternionf());
    }

    /**
     * Removes every field whose owner matches the given id; in practice there is at most one.
     */
    private static void removeOwnedDomains(UUID playerId) {
        Iterator<DomainField> iterator = ACTIVE_DOMAINS.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().ownerId().equals(playerId)) {
                iterator.remove();
            }
        }
    }

    /**
     * Places one particle every step along the segment, starting at start; the end point is
     * included only if the length is a whole number of steps. Length 1 with step 0.28 gives
     * particles at 0, 0.28, 0.56 and 0.84. The step must be positive or the loop never ends.
     */
    private static void spawnLine(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end, double step) {
        Vec3 delta = end.subtract(start);
        double length = delta.length();
        if (length < 0.0001D) {
            level.sendParticles(particle, start.x, start.y, start.z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            return;
        }

        Vec3 dir = delta.scale(1.0D / length);
        for (double d = 0.0D; d <= length; d += step) {
            Vec3 point = start.add(dir.scale(d));
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    /**
     * Places points evenly around a horizontal circle at center.y + yOffset; zero points spawns
     * nothing.
     */
    private static void spawnRing(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int points, double yOffset) {
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2.0D * i) / points;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            level.sendParticles(particle, x, center.y + yOffset, z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    /**
     * Draws points + 1 particles wound around the segment for the given number of turns, starting
     * at angleOffset; a zero-length segment draws nothing.
     */
    private static void spawnHelixBeam(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end, double radius, double turns, int points, double angleOffset) {
        Vec3 delta = end.subtract(start);
        double length = delta.length();
        if (length < 0.0001D) {
            return;
        }

        Vec3 dir = delta.scale(1.0D / length);
        // The cross product with a nearly parallel reference would be close to zero, so steep
        // beams (|y| > 0.8) use the x axis instead of the y axis.
        Vec3 reference = Math.abs(dir.y) > 0.8D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 sideA = dir.cross(reference).normalize();
        Vec3 sideB = dir.cross(sideA).normalize();

        // Angle step per sample is 2π × turns / points: 1.4 turns over 26 points turns about 19.4°
        // each time.
        for (int i = 0; i <= points; i++) {
            double progress = i / (double) points;
            double angle = angleOffset + progress * Math.PI * 2.0D * turns;
            Vec3 centerPoint = start.lerp(end, progress);
            Vec3 offset = sideA.scale(Math.cos(angle) * radius).add(sideB.scale(Math.sin(angle) * radius));
            Vec3 point = centerPoint.add(offset);
            level.sendParticles(particle, point.x, point.y, point.z, 1, 0.01D, 0.01D, 0.01D, 0.0D);
        }
    }

    /**
     * Squared distance from a point to the closest point on a segment. A segment shorter than
     * about 0.0003 block collapses to its start.
     */
    private static double distanceToSegmentSqr(Vec3 point, Vec3 start, Vec3 end) {
        Vec3 segment = end.subtract(start);
        double segmentLengthSqr = segment.lengthSqr();
        if (segmentLengthSqr < 0.0000001D) {
            return point.distanceToSqr(start);
        }

        // The projection factor is clamped to the segment's ends: for the segment (0,0,0)–(10,0,0)
        // and the point (12,3,0), t = 1.2 becomes 1, so the closest point is (10,0,0) and the
        // result is 4 + 9 = 13.
        double t = point.subtract(start).dot(segment) / segmentLengthSqr;
        t = Math.max(0.0D, Math.min(1.0D, t));
        Vec3 closest = start.add(segment.scale(t));
        return point.distanceToSqr(closest);
    }

    /**
     * Collects every living, alive entity whose box meets the area, except the caster; entities
     * only partly inside still count.
     */
    private static Iterable<LivingEntity> getTargets(ServerLevel level, ServerPlayer player, AABB area) {
        return level.getEntitiesOfClass(LivingEntity.class, area, target -> target.isAlive() && target != player);
    }

    /**
     * Converts ticks at 20 per second to one decimal, so 35 ticks prints "1.8s"; the root locale
     * keeps a dot as the decimal separator.
     */
    private static String formatSeconds(int ticks) {
        return String.format(Locale.ROOT, "%.1fs", ticks / 20.0D);
    }

    /**
     * The aimed point, plus the entity it lies on or null when the ray hit a block or nothing.
     */
    private record AimResult(Vec3 point, LivingEntity entity) {
    }

    /**
     * All mutable per-player data: cooldowns, the Infinity flag, the charge in progress and HUD
     * timing. Its tick is driven once per server tick from tickServer.
     */
    private static final class PlayerGojoState {
        /**
         * Filled with a zero for every ability in the constructor, so lookups never find a missing
         * key.
         */
        private final EnumMap<LimitlessAbility, Integer> cooldowns = new EnumMap<>(LimitlessAbility.class);
        private boolean infinityActive;
        private LimitlessAbility chargingAbility;
        private int chargeTicks;
        /**
         * Starting at the refresh interval means the first status overlay waits 20 ticks unless
         * markHudDirty sets it sooner.
         */
        private int hudTicks = HUD_REFRESH_TICKS;
        /**
         * Far enough in the past that the first blocked hit always plays the chime.
         */
        private int lastInfinityBlockTick = -100;
        /**
         * True until the first tick without Infinity clears its buffs; after that only toggling
         * Infinity off clears them, so buffs from other sources stay.
         */
        private boolean clearStaleBuffs = true;

        private PlayerGojoState() {
            for (LimitlessAbility ability : LimitlessAbility.values()) {
                this.cooldowns.put(ability, 0);
            }
        }

        private int cooldown(LimitlessAbility ability) {
            return this.cooldowns.getOrDefault(ability, 0);
        }

        private void setCooldown(LimitlessAbility ability, int ticks) {
            this.cooldowns.put(ability, ticks);
        }

        private boolean infinityActive() {
            return this.infinityActive;
        }

        private void setInfinityActive(boolean infinityActive) {
            this.infinityActive = infinityActive;
        }

        private int lastInfinityBlockTick() {
            return this.lastInfinityBlockTick;
        }

        private void setLastInfinityBlockTick(int tick) {
            this.lastInfinityBlockTick = tick;
        }

        private void markHudDirty() {
            this.hudTicks = 0;
        }

        private boolean isCharging() {
            return this.chargingAbility != null;
        }

        private LimitlessAbility chargingAbility() {
            return this.chargingAbility;
        }

        private void beginCharge(LimitlessAbility ability, int ticks) {
            this.chargingAbility = ability;
            this.chargeTicks = ticks;
        }

        /**
         * Counts down by one and stops at zero; the returned value is what remains after this
         * tick.
         */
        private int advanceCharge() {
            if (this.chargeTicks > 0) {
                this.chargeTicks--;
            }
            return this.chargeTicks;
        }

        private void clearCharge() {
            this.chargingAbility = null;
            this.chargeTicks = 0;
        }

        /**
         * Order per tick: cooldowns count down, Infinity buffs are reapplied or stale ones cleared
         * once, the charge advances (and may fire its ability), then the HUD timer runs.
         */
        private void tick(ServerPlayer player) {
            // Each cooldown drops by one tick and stops at zero.
            for (Map.Entry<LimitlessAbility, Integer> entry : this.cooldowns.entrySet()) {
                if (entry.getValue() > 0) {
                    entry.setValue(entry.getValue() - 1);
                }
            }

            // The buffs are renewed every tick: regeneration lasts 20 ticks so it is always
            // refreshed before it runs out, and invulnerability and flight permission are set
            // again each time.
            if (this.infinityActive) {
                player.setInvulnerable(true);
                // Amplifier 254 is the highest regeneration level; particles are hidden but the
                // icon still shows.
                player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20, 254, false, false, true));
                player.getAbilities().mayfly = true;
                player.onUpdateAbilities();
                if (player.tickCount % 10 == 0) {
                    player.level().sendParticles(ParticleTypes.PORTAL, player.getX(), player.getEyeY(), player.getZ(), 3, 0.28D, 0.55D, 0.28D, 0.01D);
                }
            } else if (this.clearStaleBuffs) {
                this.clearStaleBuffs = false;
                clearInfinityBuffs(player);
            }

            if (this.isCharging()) {
                tickCharge(player, this);
            }

            // After markHudDirty sets the timer to 0, this decrement drives it below 0, so the
            // status line is sent in this same tick.
            this.hudTicks--;
            if (this.hudTicks <= 0) {
                this.hudTicks = HUD_REFRESH_TICKS;
                // With Infinity off and no cooldown running, nothing is sent, leaving the overlay
                // free for charge messages.
                if (this.infinityActive || this.hasCooldowns()) {
                    player.sendOverlayMessage(Component.literal(this.statusLine()).withStyle(ChatFormatting.AQUA));
                }
            }
        }

        private boolean hasCooldowns() {
            for (int cooldown : this.cooldowns.values()) {
                if (cooldown > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Example: Infinity on, Blue at 30 ticks and no charge gives "Infinity: ON | Blue: 1.5s |
         * Red: Ready | Purple: Ready | Void: Ready".
         */
        private String statusLine() {
            String charging = this.isCharging()
                ? " | Charging: " + this.chargingAbility.displayName().getString() + " (" + formatSeconds(this.chargeTicks) + ")"
                : "";
            return "Infinity: " + (this.infinityActive ? "ON" : "OFF")
                + " | Blue: " + this.shortCooldown(LimitlessAbility.BLUE)
                + " | Red: " + this.shortCooldown(LimitlessAbility.RED)
                + " | Purple: " + this.shortCooldown(LimitlessAbility.PURPLE)
                + " | Void: " + this.shortCooldown(LimitlessAbility.DOMAIN)
                + charging;
        }

        private String shortCooldown(LimitlessAbility ability) {
            int ticks = this.cooldown(ability);
            return ticks <= 0 ? "Ready" : formatSeconds(ticks);
        }
    }

    /**
     * Display scale per axis; lerp blends linearly, so 0.3 to 1.5 at progress 0.5 gives 0.9.
     */
    private record Scale(float x, float y, float z) {
        private Scale lerp(Scale other, float progress) {
            return new Scale(this.x + (other.x - this.x) * progress, this.y + (other.y - this.y) * progress, this.z + (other.z - this.z) * progress);
        }

        private float maxDimension() {
            return Math.max(this.x, Math.max(this.y, this.z));
        }
    }

    /**
     * Drives one spawned display from start to end, and from startScale to endScale, over its
     * lifetime in ticks.
     */
    private static final class AnimatedDisplay {
        private final Display.BlockDisplay display;
        private final Vec3 start;
        private final Vec3 end;
        private final Scale startScale;
        private final Scale endScale;
        private final int lifetime;
        private int age;

        private AnimatedDisplay(Display.BlockDisplay display, Vec3 start, Vec3 end, Scale startScale, Scale endScale, int lifetime) {
            this.display = display;
            this.start = start;
            this.end = end;
            this.startScale = startScale;
            this.endScale = endScale;
            // A lifetime of zero or less is raised to 1 so the progress division never divides by
            // zero.
            this.lifetime = Math.max(1, lifetime);
        }

        /**
         * Returns false once the display should leave ACTIVE_DISPLAYS. With lifetime 10, calls one
         * to eleven apply progress 0, 0.1 … 1.0; the eleventh call then sees age 11 and discards
         * the entity.
         */
        private boolean tick() {
            if (this.display.isRemoved()) {
                return false;
            }

            // Progress is capped at 1 so the display never overshoots its end position or scale.
            float progress = Math.min(1.0F, this.age / (float) this.lifetime);
            Vec3 position = this.start.lerp(this.end, progress);
            Scale scale = this.startScale.lerp(this.endScale, progress);
            this.display.setPos(position.x, position.y, position.z);
            this.display.setWidth(scale.maxDimension() + 1.0F);
            this.display.setHeight(scale.y() + 1.0F);
            this.display.setTransformation(GojoMovesetManager.createTransformation(scale));
            this.age++;

            // Discarding removes the entity from the world; a display removed by anything else is
            // dropped by the isRemoved check at the top instead.
            if (this.age > this.lifetime) {
                this.display.discard();
                return false;
            }

            return true;
        }
    }

    /**
     * A lasting domain tied to its owner: it stays at the cast center and pulses at a fixed
     * interval until its time runs out or its owner is gone.
     */
    private static final class DomainField {
        private final UUID ownerId;
        private final ServerLevel level;
        private final Vec3 center;
        private int remainingTicks;
        private int pulseTicks;

        private DomainField(UUID ownerId, ServerLevel level, Vec3 center, int remainingTicks) {
            this.ownerId = ownerId;
            this.level = level;
            this.center = center;
            this.remainingTicks = remainingTicks;
        }

        private UUID ownerId() {
            return this.ownerId;
        }

        /**
         * Returns false when the field should be removed from ACTIVE_DOMAINS.
         */
        private boolean tick(MinecraftServer server) {
            ServerPlayer owner = server.getPlayerList().getPlayer(this.ownerId);
            // The field ends at once if the owner has logged out, died or moved to another level.
            if (owner == null || !owner.isAlive() || owner.level() != this.level) {
                return false;
            }

            // For 120 ticks: repeat pulses fire on ticks 8, 16 … 112, which is 14 pulses plus the
            // one at cast; on tick 120 the field ends without pulsing.
            this.remainingTicks--;
            this.pulseTicks++;
            if (this.remainingTicks <= 0) {
                return false;
            }

            // The pulse counter starts at 0 because castDomain already pulsed once at cast time.
            if (this.pulseTicks >= DOMAIN_PULSE_TICKS) {
                this.pulseTicks = 0;
                pulseDomain(this.level, owner, this.center);
            }

            // Ambient particles appear on every fourth remaining tick.
            if (this.remainingTicks % 4 == 0) {
                this.level.sendParticles(ParticleTypes.PORTAL, this.center.x, this.center.y, this.center.z, 36, 3.0D, 1.1D, 3.0D, 0.05D);
                this.level.sendParticles(ParticleTypes.ENCHANT, this.center.x, this.center.y, this.center.z, 32, 2.6D, 1.0D, 2.6D, 0.04D);
            }

            return true;
        }
    }
}
