/*
 * Handles the /dndadmin command. onCommand first asks cmdInit to turn the arguments into a
 * SubCommand constant, checking the command name and the sender's permission node, then switches
 * on that constant. Each character-editing branch follows the same steps: validate the numeric
 * argument, find an online player by a name fragment, check the .others permission when that
 * player is not the sender, look the character up in DataStorage, apply the change to the
 * DndCharacter, and message both the sender and the target. The help field carries cmdInit's
 * reading of a leading "help" word into the switch, so cmdInit must run before any branch reads
 * it.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The fields are shared by every call this instance handles. help is rewritten by cmdInit on each
 * call that gets as far as parsing a subcommand, so a branch's choice between usage text and
 * action depends on cmdInit having run earlier in that same call.
 */
public class DnDAdminCommand implements CommandExecutor {

    /**
     * Fetched once, when the executor is constructed. Every branch works on the DataStorage object
     * that TslatDnD.getData() returned at that moment, and reload acts on that same object.
     */
    DataStorage data = TslatDnD.getData();
    /**
     * Every permission check appends to this prefix. The bare subcommand name, e.g.
     * tslatdnd.command.dndadmin.heal, gates the subcommand itself. A further .others suffix, e.g.
     * tslatdnd.command.dndadmin.heal.others, gates targeting a player other than the sender.
     */
    private final String permissionPrefix = "tslatdnd.command.dndadmin.";
    /**
     * True when the arguments began with help and named a subcommand after it; each subcommand
     * branch then prints its usage line instead of acting. It is left unchanged when cmdInit
     * returns early for a wrong command name or an empty argument list, but neither of those
     * outcomes reads it.
     */
    private boolean help = false;

    /**
     * Resolves a typed word to a constant by exact, case-sensitive enum name, so addxp matches but
     * AddXP does not. Any failure, including an unknown word or a null argument, becomes none,
     * which onCommand answers with the general help listing. The marker names invalid, noperm and
     * none can also be typed, and each resolves to itself.
     */
    private SubCommand getSub(String sub) {
        try {
            return SubCommand.valueOf(sub);
        }catch (Exception e){
            return SubCommand.none;
        }
    }

    /**
     * Lists the subcommands the sender holds a permission node for, in enum declaration order.
     * Each name is followed by the separator, so the result keeps a trailing one. With only reload
     * and heal allowed and compact false, it gives "reload, heal, ".
     */
    private String buildAvailableCommands(CommandSender p, boolean compact){
        StringBuilder builder = new StringBuilder("");
        String split = compact ? "|" : ", ";

        for(SubCommand sub : SubCommand.values()){
            if(p.hasPermission(permissionPrefix + sub.toString())){
                builder.append(sub.toString());
                builder.append(split);
                // The break sits inside the permission check, so the loop stops after help only
                // when the sender holds the help node. Otherwise it continues through invalid,
                // noperm and none, and lists any of those the sender happens to hold.
                if(sub == SubCommand.help)
                    break;
            }
        }
        return builder.toString();
    }

    /**
     * Turns the raw arguments into one constant and sets help as a side effect. It returns invalid
     * for any other command name, none for an empty argument list, and noperm when the sender
     * lacks the subcommand's node; otherwise it returns the resolved constant.
     */
    private SubCommand cmdInit(CommandSender sender, Command cmd, String[] args){
        if(!cmd.getName().equalsIgnoreCase("dndadmin"))
            return SubCommand.invalid;
        // An empty argument list maps to none without touching help, and onCommand answers it with
        // the listing.
        if(args.length == 0)
            return SubCommand.none;

        SubCommand sub;

        // A leading help, in any letter case, shifts the subcommand to the second word, so "help
        // heal" yields heal with help set. A lone help skips this branch and resolves to help
        // itself through the else branch, which still requires the help node.
        if(args[0].equalsIgnoreCase("help") && args.length > 1){
            help = true;
            sub = getSub(args[1]);
        }
        else{
            help = false;
            sub = getSub(args[0]);
        }

        // The three marker constants have no permission node to check, so they pass straight
        // through. Every real subcommand, help included, is checked against the prefix plus its
        // own name.
        if(sub != SubCommand.none && sub != SubCommand.invalid && sub != SubCommand.noperm){
            if(!sender.hasPermission(permissionPrefix + sub.toString())){
                return SubCommand.noperm;
            }
        }

        return sub;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // other holds the target player found by the name search in whichever branch runs. It
        // starts as null so that a failed search can be detected.
        SubCommand sub = cmdInit(sender, cmd, args);
        Player other = null;

        switch(sub){
            // An explicit help with nothing after it and an unrecognized or missing subcommand
            // both show the same listing, filtered by the sender's permissions.
            case help:
            case none:
                sender.sendMessage(ChatColor.GRAY + "DnDAdmin");
                sender.sendMessage(ChatColor.GRAY + "Available Commands: " + ChatColor.YELLOW + buildAvailableCommands(sender, false));
                sender.sendMessage(ChatColor.GRAY + "For help on a specific command, type: \"/dndadmin help [command]\"");
                return true;
            case invalid:
                // Returning false lets Bukkit reply with the command's usage text from the plugin
                // description.
                return false;
            // Reached when the sender lacks the node for the named subcommand, or when noperm
            // itself was typed as the subcommand.
            case noperm:
                sender.sendMessage(ChatColor.RESET + "You do not have permission to use this command!");
                return true;
            case reload:
                if(help){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin reload - Reload all races & classes from files");
                    return true;
                }
                // The Reloading line is sent before data.reload() runs. The completion line is
                // sent only once reload returns normally.
                sender.sendMessage(ChatColor.GOLD + "Reloading...");
                data.reload();
                sender.sendMessage(ChatColor.GOLD + "All races and classes reloaded!");
                return true;
            case addxp:
                // Needs the subcommand, the xp, the player and at least one character word, so
                // four arguments. With fewer, or with help set, it shows usage instead of reaching
                // an index error on args[3].
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin addxp <xp> <player> <character> - Add XP to a given character");
                    return true;
                }
                // This parse only validates; its result is discarded. The value is parsed again
                // when it is applied, and that second parse cannot throw because the same string
                // has already parsed once. Values outside the int range, such as 3000000000, are
                // rejected here as not valid.
                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid xp amount!");
                    return true;
                }
                // Takes the first online player whose name contains the typed fragment, ignoring
                // case, in the order getOnlinePlayers returns them. A fragment such as st matches
                // both Steve and Webster, and only the one found first is used.
                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                // The not-found message echoes the fragment as typed, not a resolved name.
                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "addxp.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to add xp to other players!");
                    return true;
                }

                // dChar is declared in this case, and later cases only assign to it. Java scopes
                // the declaration over the whole switch block, so this case must stay above the
                // others that reuse it. The character is looked up by the target's UUID, under the
                // name TslatUtil.combineArgs builds from the arguments starting at index 3.
                DndCharacter dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                // A null from getChar means the target has no character by that name. The message
                // rebuilds the name with the same combineArgs call.
                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // applyXp receives the signed amount, but both messages strip every minus sign for
                // display: addxp -50 passes -50 yet reports 50 xp added. The target's message
                // reads dChar.exp after the change, so it shows the new total.
                dChar.applyXp(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Added " + args[1].replaceAll("-", "") + " xp to " + ChatColor.RESET + other.getName() + ChatColor.GOLD + "'s character " + ChatColor.RESET + dChar.name);
                other.sendMessage(args[1].replaceAll("-", "") + ChatColor.GOLD + " xp was added to " + ChatColor.RESET + dChar.name + ChatColor.GOLD + ", total: " + ChatColor.RESET + dChar.exp);
                return true;
            case removexp:
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin removexp <xp> <player> <character> - Substract XP from a given character.");
                    return true;
                }

                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid xp amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "removexp.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to remove xp from another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // subtractXp gets the amount exactly as parsed; only the displayed amount has its
                // minus signs removed.
                dChar.subtractXp(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Subtracted " + args[1].replaceAll("-", "") + " xp from " + ChatColor.RESET + other.getName() + ChatColor.GOLD + "'s character " + ChatColor.RESET + dChar.name);
                other.sendMessage(args[1].replaceAll("-", "") + ChatColor.GOLD + " xp was subtracted from " + ChatColor.RESET + dChar.name + ChatColor.GOLD + ", total: " + ChatColor.RESET + dChar.exp);
                return true;
            case setxp:
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin setxp <xp> <player> <character> - Set a given character's XP to a specific amount");
                    return true;
                }

                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid xp amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "setxp.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to set another player's XP!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // setXp receives the parsed value. Both messages echo args[1] as typed, sign
                // included, rather than reading dChar.exp back.
                dChar.setXp(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Set " + ChatColor.RESET + other.getName() + ChatColor.GOLD + "'s character " + ChatColor.RESET + dChar.name + ChatColor.GOLD + " to " + ChatColor.RESET + args[1]);
                other.sendMessage(dChar.name + ChatColor.GOLD + "'s xp was set to " + ChatColor.RESET + args[1]);
                return true;
            case tempbuff:
                // The stat subcommands take the stat name first. The amount is therefore args[2]
                // and the player fragment args[3], and the character name starts at index 4, which
                // is why five arguments are required.
                if(help || args.length < 5){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin tempbuff <stat> <amount> <player> <character> - Add points to a given character's stats until next server restart or debuffed");
                    return true;
                }

                try{
                    Integer.parseInt(args[2]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[2] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[3].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[3]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "tempbuff.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to add a buff to another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 4));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 4));
                    return true;
                }
                // result is declared here and reused by the later stat branches, so this case must
                // stay above them. A false result means the stat name was not recognized, and that
                // is reported instead of a total. On success, both totals come from getStatBuff
                // read after the change.
                boolean result = dChar.incrementStatBuff(args[1], Integer.parseInt(args[2]));

                if(result){
                    sender.sendMessage(ChatColor.GOLD + "Added a buff of " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + " to " + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Total: " + ChatColor.RESET + dChar.getStatBuff(args[1]));
                    other.sendMessage(ChatColor.GOLD + "A temporary buff of " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + " was added to " + ChatColor.RESET + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Current buff: " + ChatColor.RESET + dChar.getStatBuff(args[1]));
                }
                else
                    sender.sendMessage(ChatColor.RED + "There is no stat called " + ChatColor.RESET + args[1]);
                return true;
            case tempdebuff:
                if(help || args.length < 5){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin tempdebuff <stat> <amount> <player> <character> - Remove points from a given character's stats until next server restart or rebuffed");
                    return true;
                }

                try{
                    Integer.parseInt(args[2]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[2] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[3].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[3]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "tempdebuff.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to add a debuff to another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 4));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 4));
                    return true;
                }
                // decrementStatBuff takes the same signed amount. On success, both messages show
                // the buff value read back afterwards, with the displayed amount stripped of minus
                // signs.
                result = dChar.decrementStatBuff(args[1], Integer.parseInt(args[2]));

                if(result){
                    sender.sendMessage(ChatColor.GOLD + "Added a debuff of " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + " to " + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Total: " + ChatColor.RESET + dChar.getStatBuff(args[1]));
                    other.sendMessage(args[2].replaceAll("-", "") + ChatColor.GOLD + " was removed from " + ChatColor.RESET + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Total: " + ChatColor.RESET + dChar.getStatBuff(args[1]));
                }
                else
                    sender.sendMessage(ChatColor.RED + "There is no stat called " + ChatColor.RESET + args[1]);
                return true;
            case buff:
                if(help || args.length < 5){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin buff <stat> <amount> <player> <character> - Add points to a given character's stats");
                    return true;
                }

                try{
                    Integer.parseInt(args[2]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[2] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[3].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[3]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "buff.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to buff another player's stats!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 4));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 4));
                    return true;
                }
                // Unlike tempbuff, this goes through incrementStat and reports getStat, the stat
                // value itself rather than its buff.
                result = dChar.incrementStat(args[1], Integer.parseInt(args[2]));

                if(result){
                    sender.sendMessage(ChatColor.GOLD + "Added " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + " to " + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Total: " + ChatColor.RESET + dChar.getStat(args[1]));
                    other.sendMessage(dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + " was increased by " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + ", total: " + ChatColor.RESET + dChar.getStat(args[1]));
                }
                else
                    sender.sendMessage(ChatColor.RED + "There is no stat called " + ChatColor.RESET + args[1]);
                return true;
            case debuff:
                if(help || args.length < 5){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin debuff <stat> <amount> <player> <character> - Remove points from a given character's stats");
                    return true;
                }

                try{
                    Integer.parseInt(args[2]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[2] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[3].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[3]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "debuff.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to debuff another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 4));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 4));
                    return true;
                }
                // As in buff, decrementStat's boolean decides between the totals message and the
                // unknown-stat message.
                result = dChar.decrementStat(args[1], Integer.parseInt(args[2]));

                if(result){
                    sender.sendMessage(ChatColor.GOLD + "Subtracted " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + " from " + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + ". Total: " + ChatColor.RESET + dChar.getStat(args[1]));
                    other.sendMessage(dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + " was decreased by " + ChatColor.RESET + args[2].replaceAll("-", "") + ChatColor.GOLD + ", total: " + ChatColor.RESET + dChar.getStat(args[1]));
                }
                else
                    sender.sendMessage(ChatColor.RED + "There is no stat called " + ChatColor.RESET + args[1]);
                return true;
            case damage:
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin damage <amount> <player> <character> - Damage a character by a given amount");
                    return true;
                }

                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "damage.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to damage another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // damage receives the parsed amount unchanged, and the messages print args[1] as
                // typed, sign included. Current health is read from currentHp afterwards, and the
                // maximum shown to the target comes from getStat("HP").
                dChar.damage(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Delt " + ChatColor.RESET + args[1] + ChatColor.GOLD + " damage to " + ChatColor.RESET + dChar.name + ChatColor.GOLD + ", current health: " + ChatColor.RESET + dChar.currentHp);
                other.sendMessage(dChar.name + ChatColor.GOLD + " took " + ChatColor.RESET + args[1] + ChatColor.GOLD + " damage! Current health: " + ChatColor.RESET + dChar.currentHp + ChatColor.GOLD + "/" + ChatColor.RESET + dChar.getStat("HP"));
                return true;
            case heal:
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin heal <amount> <player> <character> - Heal a character a given amount, up to their max health");
                    return true;
                }

                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "heal.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to heal another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // This branch applies no cap of its own. It passes the amount to heal and reports
                // currentHp afterwards, against getStat("HP") for the target.
                dChar.heal(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Healed " + ChatColor.RESET + dChar.name + ChatColor.GOLD + " by " + ChatColor.RESET + args[1] + ChatColor.GOLD + ", current health: " + ChatColor.RESET + dChar.currentHp);
                other.sendMessage(dChar.name + ChatColor.GOLD + " was healed " + ChatColor.RESET + args[1] + ChatColor.GOLD + "! Current health: " + ChatColor.RESET + dChar.currentHp + ChatColor.GOLD + "/" + ChatColor.RESET + dChar.getStat("HP"));
                return true;
            case overheal:
                if(help || args.length < 4){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin overheal <amount> <player> <character> - Heal a character a given amount, even exceeding their max health");
                    return true;
                }

                try{
                    Integer.parseInt(args[1]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[1] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[2].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[2]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "overheal.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to overheal another player!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 3));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 3));
                    return true;
                }
                // Follows the same flow as heal but calls overheal. The messages are identical, so
                // only currentHp compared with the maximum shows any difference.
                dChar.overheal(Integer.parseInt(args[1]));
                sender.sendMessage(ChatColor.GOLD + "Healed " + ChatColor.RESET + dChar.name + ChatColor.GOLD + " by " + ChatColor.RESET + args[1] + ChatColor.GOLD + ", current health: " + ChatColor.RESET + dChar.currentHp);
                other.sendMessage(dChar.name + ChatColor.GOLD + " was healed " + ChatColor.RESET + args[1] + ChatColor.GOLD + "! Current health: " + ChatColor.RESET + dChar.currentHp + ChatColor.GOLD + "/" + ChatColor.RESET + dChar.getStat("HP"));
                return true;
            case setstat:
                if(help || args.length < 5){
                    sender.sendMessage(ChatColor.GRAY + "/dndadmin setstat <stat> <value> <player> <character> - Set a given character's stat to a specific value");
                    return true;
                }

                try{
                    Integer.parseInt(args[2]);
                }catch (NumberFormatException e){
                    sender.sendMessage(ChatColor.RED + args[2] + " is not a valid amount!");
                    return true;
                }

                for(Player p : Bukkit.getOnlinePlayers()){
                    if(p.getName().toLowerCase().contains(args[3].toLowerCase())){
                        other = p;
                        break;
                    }
                }

                if(other == null){
                    sender.sendMessage(ChatColor.RED + "Can't seem to find any online players named: " + ChatColor.RESET + args[3]);
                    return true;
                }
                else if(!other.equals(sender) && !sender.hasPermission(permissionPrefix + "setstat.others")){
                    sender.sendMessage(ChatColor.RED + "You do not have permission to set another player's stats!");
                    return true;
                }

                dChar = data.getChar(other.getUniqueId(), TslatUtil.combineArgs(args, 4));

                if(dChar == null){
                    sender.sendMessage(other.getName() + ChatColor.RED + " doesn't appear to have a character called: " + ChatColor.RESET + TslatUtil.combineArgs(args, 4));
                    return true;
                }
                // setStat's boolean separates an unknown stat from success. The messages echo
                // args[2] as typed rather than reading the stat back.
                result = dChar.setStat(args[1], Integer.parseInt(args[2]));

                if(result){
                    sender.sendMessage(ChatColor.GOLD + "Set " + ChatColor.RESET + dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + " to " + args[2]);
                    other.sendMessage(dChar.name + ChatColor.GOLD + "'s " + ChatColor.RESET + args[1] + ChatColor.GOLD + " was set to " + ChatColor.RESET + args[2]);
                }
                else
                    sender.sendMessage(ChatColor.RED + "There is no stat called " + ChatColor.RESET + args[1]);
                return true;
        }

        // Every constant has a case that returns, so this line is reached only if a constant is
        // added without a case. The compiler requires it because it does not treat a switch over
        // an enum as exhaustive.
        return true;
    }

    /**
     * Each constant's name is both the word typed as a subcommand and the permission suffix, so
     * renaming a constant changes both. Order matters to buildAvailableCommands: the real
     * subcommands must come before help, and the markers after it, for the listing to stop at
     * help.
     */
    private enum SubCommand{
        reload,
        addxp,
        removexp,
        setxp,
        tempbuff,
        tempdebuff,
        buff,
        debuff,
        damage,
        heal,
        overheal,
        setstat,
        help,
        /**
         * invalid, noperm and none are outcomes produced by cmdInit and getSub rather than
         * commands meant to be typed.
         */
        invalid,
        noperm,
        none
    }
}
