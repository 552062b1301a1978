// Stands in for Minecraft's net.minecraft.client.main.Main: starts the game stand-in and plays commands typed on standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public final class Main {
    private static final String USAGE = "commands: bind <key.limitless.NAME> <keycode> | press <keycode> | controls | look <x> <y> <z>"
        + " | summon <name> <x> <y> <z> | join [<name> <x> <y> <z>] | leave | damage <target> <amount> [<attacker>]"
        + " | gamemode survival|creative|adventure|spectator | pvp on|off | tick [<n>] | status";

    private final Minecraft game = new Minecraft();
    private final ServerLevel level = this.game.server.overworld();
    private ServerPlayer shownPlayer;
    private int shownCount;
    private int explosionCount;
    private int deathCount;

    private Main() {
    }

    /**
     * Unlike Minecraft's own main, which parses launch options and opens the game window, this
     * ignores its arguments. It plays one typed command per line until standard input ends.
     */
    public static void main(final String[] args) throws Exception {
        final Main main = new Main();
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.println("Loaded; Player joined at 0 64 0. " + USAGE);
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                main.run(line.trim().split("\\s+"));
            }
        }
    }

    private void run(final String[] words) {
        try {
            switch (words[0]) {
                case "bind" -> this.mapping(words[1]).setKey(Integer.parseInt(words[2]));
                case "press" -> KeyMapping.click(Integer.parseInt(words[1]));
                case "controls" -> KeyMapping.ALL.forEach(mapping -> System.out.println(mapping.getCategory().label().getString()
                    + " / " + Component.translatable(mapping.getName()).getString() + ": " + (mapping.getKey() < 0 ? "unbound" : mapping.getKey())));
                case "look" -> this.game.player.setViewVector(vector(words, 1));
                case "summon" -> this.spawn(new LivingEntity(this.level, words[1], UUID.randomUUID()), vector(words, 2));
                case "join" -> {
                    if (words.length == 1 && this.game.player != null) {
                        throw new IllegalStateException("Player is already in the game");
                    } else if (words.length == 1) {
                        this.game.join();
                    } else {
                        this.game.server.join(words[1], UUID.randomUUID(), vector(words, 2));
                    }
                }
                case "leave" -> this.game.leave();
                case "damage" -> this.damage(words);
                case "gamemode" -> this.game.player.setGameMode(GameType.valueOf(words[1].toUpperCase(Locale.ROOT)));
                case "pvp" -> this.level.pvp = words[1].equals("on");
                case "tick" -> {
                    for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                        this.game.tick();
                        this.report();
                    }
                }
                case "status" -> this.status();
                default -> throw new IllegalArgumentException();
            }
            this.report();
        } catch (final IllegalStateException exception) {
            System.out.println(exception.getMessage());
        } catch (final RuntimeException exception) {
            System.out.println(USAGE);
        }
    }

    private KeyMapping mapping(final String name) {
        return KeyMapping.ALL.stream().filter(mapping -> mapping.getName().equals(name)).findFirst()
            .orElseThrow(() -> new IllegalStateException("No key mapping " + name + "; see controls"));
    }

    private LivingEntity living(final String name) {
        for (final Entity entity : this.level.entities) {
            if (entity instanceof LivingEntity living && living.isAlive() && living.getName().equals(name)) {
                return living;
            }
        }
        throw new IllegalStateException("No living entity named " + name);
    }

    private static Vec3 vector(final String[] words, final int from) {
        return new Vec3(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]), Double.parseDouble(words[from + 2]));
    }

    private void spawn(final Entity entity, final Vec3 position) {
        entity.setPos(position.x, position.y, position.z);
        this.level.addFreshEntity(entity);
    }

    private void damage(final String[] words) {
        final LivingEntity target = this.living(words[1]);
        final LivingEntity attacker = words.length > 3 ? this.living(words[3]) : null;
        final float before = target.getHealth();
        target.hurtServer(this.level, new DamageSource(attacker, attacker), Float.parseFloat(words[2]));
        System.out.println(this.prefix() + target.getName() + " took " + (before - target.getHealth()) + " damage; health " + target.getHealth());
    }

    private void status() {
        final long displays = this.level.entities.stream().filter(entity -> entity instanceof Display.BlockDisplay && !entity.isRemoved()).count();
        for (final Entity entity : this.level.entities) {
            if (entity instanceof LivingEntity living && living.isAlive()) {
                final StringBuilder line = new StringBuilder(this.prefix() + living.getName() + " health " + living.getHealth() + " at " + living.position()
                    + " motion " + living.getDeltaMovement() + " fire " + living.getRemainingFireTicks() + " effects [");
                for (final MobEffectInstance effect : living.getActiveEffects()) {
                    line.append(' ').append(effect.getEffect().id()).append(" ").append(effect.getAmplifier()).append(" for ").append(effect.getDuration());
                }
                line.append(" ]");
                if (living instanceof ServerPlayer player) {
                    line.append(" invulnerable ").append(player.isInvulnerable()).append(" mayfly ").append(player.getAbilities().mayfly)
                        .append(" flying ").append(player.getAbilities().flying);
                }
                System.out.println(line);
            }
        }
        System.out.println(this.prefix() + "block displays in the level: " + displays);
    }

    /**
     * Prints what happened since the last report: the client's player's messages and sounds, then
     * explosions and deaths.
     */
    private void report() {
        if (this.game.player != this.shownPlayer) {
            this.shownPlayer = this.game.player;
            this.shownCount = 0;
        }
        for (; this.shownPlayer != null && this.shownCount < this.shownPlayer.shown.size(); this.shownCount++) {
            System.out.println(this.prefix() + this.shownPlayer.shown.get(this.shownCount));
        }
        for (; this.explosionCount < this.level.explosions.size(); this.explosionCount++) {
            final ServerLevel.Explosion explosion = this.level.explosions.get(this.explosionCount);
            System.out.println(this.prefix() + "explosion at " + explosion.position() + " power " + explosion.power() + (explosion.fire() ? " with fire" : ""));
        }
        for (; this.deathCount < this.level.deaths.size(); this.deathCount++) {
            System.out.println(this.prefix() + "death of " + this.level.deaths.get(this.deathCount).getName());
        }
    }

    private String prefix() {
        return "[tick " + this.game.server.getTickCount() + "] ";
    }
}
