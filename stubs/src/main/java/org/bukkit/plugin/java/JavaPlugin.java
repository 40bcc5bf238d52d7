// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin, CommandExecutor {
	private Server server;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server that loads the plug-in, with its plugin.yml, before onEnable. */
	@SuppressWarnings("unchecked")
	public final void init(Server server, Map<String, Object> description) {
		this.server = server;
		String name = String.valueOf(description.get("name"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		if (declared != null) {
			for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
				Object usage = command.getValue() == null ? null : command.getValue().get("usage");
				commands.put(command.getKey(), new PluginCommand(command.getKey(),
						usage == null ? "/<command>" : usage.toString(), this));
			}
		}
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				server.log("[" + name + "] " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
	}

	@Override
	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Looks up only the exact declared name, so any alias or other spelling gives null; Bukkit
	 * lowercases the name and also finds aliases.
	 */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
