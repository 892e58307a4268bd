package net.tslat.tslatdnd.util;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

// A level-up sound for the player on each run, for count runs
public class CelebrationRunnable extends BukkitRunnable {
	private final Player player;
	private int count;

	public CelebrationRunnable(Player pl, int count) {
		player = pl;
		this.count = count;
	}

	@Override
	public void run() {
		player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1, 1);

		if (--count <= 0)
			cancel();
	}
}
