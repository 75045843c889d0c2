// Stand-in, not Bukkit.
package org.bukkit.command;

import java.util.List;
import org.bukkit.ChatColor;

public class PluginCommand extends Command {
	private final String permission;
	private final String usage;
	private CommandExecutor executor;
	private TabCompleter completer;

	public PluginCommand(String name, String permission, String usage) {
		super(name);
		this.permission = permission;
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor value) { executor = value; }
	public void setTabCompleter(TabCompleter value) { completer = value; }

	/** Checks the declared permission, runs the executor and sends the usage when it returns false. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (permission != null && !sender.hasPermission(permission)) {
			sender.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to perform this command.");
		} else if (executor != null && !executor.onCommand(sender, this, label, args) && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		// Always true, whereas Bukkit returns the executor's result.
		return true;
	}

	public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
		// With no completer this gives no suggestions, where Bukkit falls back to player names.
		return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
	}
}
