/*
 * Exercises the mod end to end on the stub game. Before each test, startGame builds a fresh
 * Minecraft and binds the five ability keys to codes 49 to 53, in the order of ABILITIES. Each
 * test then clicks keys, advances game ticks, and checks what happened: health, motion, fire and
 * effects on entities; the level's explosion list; and the "message ..." and "sound ..." lines
 * recorded on the player's shown list. KeyMapping.ALL is static and mods load only once per JVM,
 * so tests share the registered mappings. Tests that call startGame again get a new server and
 * player.
 */
package com.example.limitless;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.limitless.network.AbilityUsePayload;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Plays the mod as the stand-in game loads it: keys bound and pressed, then game ticks. The
 * player stands at 0 64 0 looking along +Z, so mobs on the Z axis are in view.
 */
class LimitlessGameTest {
    /**
     * The order fixes each key code as index plus 49: infinity gets 49, blue 50, red 51, purple 52
     * and domain 53. press() relies on the same rule to click the matching mapping.
     */
    private static final List<String> ABILITIES = List.of("infinity", "blue", "red", "purple", "domain");

    private Minecraft game;
    /**
     * The server's overworld, where summon() adds mobs and where explosions and deaths are
     * recorded.
     */
    private ServerLevel level;

    @BeforeEach
    void startGame() {
        // The Minecraft constructor runs FabricLoader.load, which does nothing after the first
        // time. It also resets every mapping to its default, leaving it unbound at -1, and joins
        // the player at 0 64 0.
        this.game = new Minecraft();
        this.level = this.game.server.overworld();
        for (final String ability : ABILITIES) {
            // Binding is needed because KeyMapping.click only counts a click for a mapping whose
            // key equals the pressed code. An unbound mapping at -1 never matches.
            mapping("key.limitless." + ability).setKey(ABILITIES.indexOf(ability) + 49);
        }
    }

    private static KeyMapping mapping(final String name) {
        // A name that was never registered throws here, so a renamed key fails the test at once.
        return KeyMapping.ALL.stream().filter(mapping -> mapping.getName().equals(name)).findFirst().orElseThrow();
    }

    private void press(final String ability, final int ticks) {
        // The click is only queued here. It is consumed during the next Minecraft.tick, where
        // client tick listeners run before the server tick, so the first of the given ticks
        // handles the press.
        KeyMapping.click(ABILITIES.indexOf(ability) + 49);
        this.tick(ticks);
    }

    private void tick(final int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.game.tick();
        }
    }

    /**
     * Every summoned mob is named "mob" and, per the assertions, starts at 20 health. It is added
     * to level.entities, which is where the ability code and displays() look for it.
     */
    private LivingEntity summon(final double x, final double y, final double z) {
        final LivingEntity mob = new LivingEntity(this.level, "mob", UUID.randomUUID());
        mob.setPos(x, y, z);
        this.level.addFreshEntity(mob);
        return mob;
    }

    private List<String> shown() {
        return this.game.player.shown;
    }

    @Test
    void loadingRegistersFiveUnboundTranslatedKeysInTheGojoCategory() {
        // A second construction does not register the keys again because FabricLoader.load returns
        // early. It does reset the keys bound in startGame back to -1, which the loop below
        // checks.
        new Minecraft();
        // The names come from the en_us lang file that FabricLoader loaded, in the order the keys
        // were registered.
        assertEquals(List.of("Infinity", "Blue", "Red", "Purple", "Void"), KeyMapping.ALL.stream()
            .map(mapping -> net.minecraft.network.chat.Component.translatable(mapping.getName()).getString()).toList());
        for (final KeyMapping mapping : KeyMapping.ALL) {
            assertEquals("Gojo Moves", mapping.getCategory().label().getString());
            assertEquals(-1, mapping.getKey());
        }
        // canSend is true only with a live connection and a server receiver for the type, which
        // the mod's main entrypoint registers.
        assertTrue(ClientPlayNetworking.canSend(AbilityUsePayload.TYPE));
    }

    @Test
    void boundPressStartsTheAbilityAndUnknownIdsChangeNothing() {
        // These payloads go straight to the connection without any key press. The server decodes
        // them at its next tick, so tick(1) is needed before checking that nothing was shown.
        ClientPlayNetworking.send(new AbilityUsePayload(5));
        ClientPlayNetworking.send(new AbilityUsePayload(-1));
        this.tick(1);
        assertEquals(List.of(), this.shown());
        this.press("blue", 1);
        assertTrue(this.shown().contains("message Charging Blue..."));
    }

    @Test
    void infinityBlocksHitsAndItsBuffsGoWhenToggledOff() {
        // At z=3 the mob is three blocks ahead, in view along +Z.
        final LivingEntity mob = this.summon(0, 64, 3);
        final ServerPlayer player = this.game.player;
        this.press("infinity", 1);
        // hurtServer returns false when the damage is refused, and health stays at the full 20.
        assertFalse(player.hurtServer(this.level, new DamageSource(mob, mob), 5.0F));
        assertEquals(20.0F, player.getHealth());
        assertTrue(this.shown().contains("sound minecraft:block.amethyst_block.chime"));
        assertTrue(player.isInvulnerable() && player.getAbilities().mayfly);
        assertNotNull(player.getEffect(MobEffects.REGENERATION));

        this.tick(10);
        // This second toggle lands on tick 12: one tick for the first press plus 10 more.
        this.press("infinity", 1);
        assertFalse(player.isInvulnerable() || player.getAbilities().mayfly);
        assertNull(player.getEffect(MobEffects.REGENERATION));
    }

    @Test
    void blueChargesSixteenTicksThenPullsTowardTheAimPoint() {
        // The first mob marks the aim point on the view line. The second mob sits 3 blocks to the
        // side at x=3, so a pull shows as negative x motion.
        this.summon(0, 64, 8);
        final LivingEntity beside = this.summon(3, 64, 8);
        // After 15 ticks the charge is still running, so the mob is unhurt. The 16th tick casts.
        this.press("blue", 15);
        assertEquals(20.0F, beside.getHealth());
        this.tick(1);
        assertTrue(beside.getDeltaMovement().x < 0);
        assertEquals(0.0F, beside.getHealth());
        this.press("blue", 1);
        assertTrue(this.shown().contains("message Blue is on cooldown for 4.0s."));
    }

    @Test
    void redChargesTwentyFourTicksThenPushesAwayAndIgnites() {
        this.summon(0, 64, 8);
        final LivingEntity beside = this.summon(3, 64, 8);
        // Red needs 24 ticks, so tick 23 is still charging. On tick 24 a push away from x=0 shows
        // as positive x motion.
        this.press("red", 23);
        assertEquals(20.0F, beside.getHealth());
        this.tick(1);
        assertTrue(beside.getDeltaMovement().x > 0);
        assertTrue(beside.getRemainingFireTicks() > 0);
        assertEquals(0.0F, beside.getHealth());
        this.press("red", 1);
        assertTrue(this.shown().contains("message Red is on cooldown for 7.0s."));
    }

    @Test
    void purpleChargesFortyTicksThenHitsAlongTheBeam() {
        final LivingEntity mob = this.summon(0, 64, 20);
        // Purple needs 40 ticks, so after 39 the mob is still at full health.
        this.press("purple", 39);
        assertEquals(20.0F, mob.getHealth());
        this.tick(1);
        assertTrue(mob.getDeltaMovement().z > 4.0D);
        assertEquals(0.0F, mob.getHealth());
        assertEquals(9, this.level.explosions.size());
    }

    @Test
    void domainChargesFiftyTicksThenAfflictsAndPulsesForItsDuration() {
        // At (6, 64, 3) the mob is about 6.7 blocks from the player, well inside the domain.
        final LivingEntity mob = this.summon(6, 64, 3);
        this.press("domain", 49);
        assertEquals(20.0F, mob.getHealth());
        this.tick(1);
        assertEquals(0.0F, mob.getHealth());
        assertNotNull(mob.getEffect(MobEffects.SLOWNESS));
        assertNotNull(mob.getEffect(MobEffects.WEAKNESS));
        assertNotNull(mob.getEffect(MobEffects.DARKNESS));
        assertNotNull(this.game.player.getEffect(MobEffects.RESISTANCE));
        assertNotNull(this.game.player.getEffect(MobEffects.SPEED));
        // One pulse at the cast, then one every 8 ticks of the 120-tick field: 15 in all.
        this.tick(150);
        assertEquals(15, this.level.explosions.size());
    }

    @Test
    void pressWhileChargingIsRefusedAndTheStatusLineRepeatsWhileInfinityOrACooldownRuns() {
        this.press("blue", 1);
        // Refused at tick 2; Blue is cast at tick 16, and its cooldown shows the status at 16 and 36.
        this.press("red", 35);
        assertTrue(this.shown().contains("message Already charging Blue."));
        assertEquals(2, this.shown().stream().filter(line -> line.startsWith("message Infinity: OFF | Blue: ")).count());

        // A fresh game and player here mean the Blue messages above are not counted.
        this.startGame();
        // Shown at once on the toggle, then at tick 21, after Infinity's own cooldown has ended.
        this.press("infinity", 21);
        assertEquals(2, this.shown().stream().filter(line -> line.startsWith("message Infinity: ON |")).count());
    }

    @Test
    void leavingAndJoiningAgainClearsInfinityAndCooldowns() {
        this.press("infinity", 1);
        // Blue is clicked on tick 2 and cast on tick 17, so its cooldown is still running when the
        // player leaves on tick 18.
        this.press("blue", 17);
        this.game.leave();
        this.game.join();
        this.press("blue", 1);
        assertFalse(this.game.player.isInvulnerable());
        // A new charge message instead of the cooldown message shows that rejoining cleared Blue's
        // cooldown. The false invulnerability above shows that Infinity was cleared too.
        assertTrue(this.shown().contains("message Charging Blue..."));
    }

    // The rules the jobs rest on.

    @Test
    void pvpOffSparesAnotherPlayer() {
        // With pvp off, the other player stands on the aim line at z=8. There Blue, cast on the
        // 16th tick, would otherwise hit them.
        this.level.pvp = false;
        final ServerPlayer other = this.game.server.join("Other", UUID.randomUUID(), new Vec3(0, 64, 8)).player;
        this.press("blue", 16);
        assertEquals(20.0F, other.getHealth());
    }

    @Test
    void purpleSparesAMobInsideItsBoxButFartherThanFiveAndAHalfFromTheBeam() {
        final LivingEntity hit = this.summon(0, 64, 20);
        // This mob is 4.5 across and 4 below the line x=0, y=64, which puts it about 6.02 from
        // that line. That is past 5.5, though each offset on its own is small enough to be inside
        // the box.
        final LivingEntity spared = this.summon(4.5D, 60, 20);
        this.press("purple", 40);
        assertEquals(0.0F, hit.getHealth());
        assertEquals(20.0F, spared.getHealth());
        // A zero motion shows the mob got no knockback either, not just no damage.
        assertEquals(Vec3.ZERO, spared.getDeltaMovement());
    }

    @Test
    void domainSparesAMobInItsCubeCornerBeyondFifteen() {
        // At (12, 65, 12) the mob is about 17 from the player at 0 64 0, beyond 15, though no
        // offset exceeds 12.
        final LivingEntity spared = this.summon(12, 65, 12);
        this.press("domain", 50);
        assertEquals(20.0F, spared.getHealth());
        assertNull(spared.getEffect(MobEffects.SLOWNESS));
    }

    @Test
    void domainFieldStopsWhenItsOwnerLeavesAndARecastReplacesIt() {
        // The cast on tick 50 makes the single explosion. With no owner for the next 10 ticks, no
        // 8-tick pulse follows.
        this.press("domain", 50);
        this.game.leave();
        this.tick(10);
        assertEquals(1, this.level.explosions.size());

        this.startGame();
        this.press("domain", 50);
        // Rejoining at once keeps the field (same player, same level) and clears the cooldown.
        this.game.leave();
        this.game.join();
        this.press("domain", 200);
        // The first field's cast and 6 pulses before the recast replaces it, then the new one's 15.
        assertEquals(22, this.level.explosions.size());
    }

    @Test
    void spectatorPressDoesNothing() {
        this.game.player.setGameMode(GameType.SPECTATOR);
        this.press("blue", 20);
        assertEquals(List.of(), this.shown());
    }

    @Test
    void infinityOffKeepsCreativeFlight() {
        this.game.player.setGameMode(GameType.CREATIVE);
        this.game.player.getAbilities().flying = true;
        this.press("infinity", 11);
        this.press("infinity", 1);
        // Both flags must stay true. Turning Infinity off must not take away flight that creative
        // mode gave.
        assertTrue(this.game.player.getAbilities().mayfly && this.game.player.getAbilities().flying);
    }

    @Test
    void withoutInfinityBuffsFromOtherSourcesStay() {
        final ServerPlayer player = this.game.player;
        // The first tick runs before the buffs are set. The two later ticks then show they survive
        // with Infinity never turned on.
        this.tick(1);
        player.setInvulnerable(true);
        player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1, false, true, true));
        player.getAbilities().mayfly = true;
        this.tick(2);
        assertTrue(player.isInvulnerable() && player.getAbilities().mayfly);
        assertNotNull(player.getEffect(MobEffects.REGENERATION));
    }

    @Test
    void aChargeEndsWithoutACastWhenThePlayerDiesOrTurnsSpectator() {
        final LivingEntity mob = this.summon(0, 64, 8);
        this.press("blue", 1);
        // 30 damage is more than the 20 health, so the player dies while Blue is still charging.
        // The 20 ticks that follow pass the tick where it would have been cast.
        this.game.player.hurtServer(this.level, new DamageSource(mob, mob), 30.0F);
        this.tick(20);
        assertEquals(List.of(), this.level.explosions);

        this.startGame();
        this.press("blue", 1);
        // The same check as above, with the charge cut short by switching to spectator instead of
        // dying.
        this.game.player.setGameMode(GameType.SPECTATOR);
        this.tick(20);
        assertEquals(List.of(), this.level.explosions);
    }

    @Test
    void blockDisplaysAreDiscardedWhenTheirLifetimeEnds() {
        this.press("infinity", 1);
        // Turning Infinity on spawns 12 block displays, and 12 ticks later all of them have been
        // discarded.
        assertEquals(12, this.displays());
        this.tick(12);
        assertEquals(0, this.displays());
    }

    private long displays() {
        // Discarded displays can stay in level.entities, so only those not yet removed are
        // counted.
        return this.level.entities.stream().filter(entity -> entity instanceof Display.BlockDisplay && !entity.isRemoved()).count();
    }
}
