// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.command;

/** A command from plugin.yml; a false return from its executor sends the usage. */
public class PluginCommand extends Command {
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, CommandExecutor executor) {
		super(name);
		this.usage = usage;
		this.executor = executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		if (!executor.onCommand(sender, this, label, args)) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		// This stub always returns true, while Bukkit returns the executor's result.
		return true;
	}
}
