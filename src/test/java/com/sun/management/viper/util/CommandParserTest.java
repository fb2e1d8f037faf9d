/*
 * JUnit builds a new instance of the class for each test, so the fields and the instance
 * initializer give every test a fresh server parser. That parser has port, a hidden debug option,
 * a priority help option and the start and stop sub-commands, and out captures everything it
 * prints. Each test parses one argument array and then checks the option values, the chosen
 * sub-command, the unmatched words or the usage text.
 */
package com.sun.management.viper.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

public class CommandParserTest {

    /** A server-style parser that lists its sub-commands after the usage, as the callers do. */
    static class ServerParser extends CommandParser {
        ServerParser(PrintStream out) {
            // This parser gets no input stream, and its output goes to the given stream.
            super("server", "test server", false, null, out);
        }

        public void printUsage(String err) {
            super.printUsage(err);
            outStream.println(getMessage("Commands:"));
            // The sub-commands are listed in the order the map's keys iterate, which is why the
            // usage test only checks that each line is present.
            for (Iterator i = subCommands.keySet().iterator(); i.hasNext(); ) {
                CommandParser cp = (CommandParser) subCommands.get(i.next());
                outStream.println("\t" + cp.getName() + "\t" + cp.getDescription());
            }
        }
    }

    /**
     * Auto-flush is on, so out.toString() sees each line as soon as it is printed.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ServerParser parser = new ServerParser(new PrintStream(out, true));
    CommandOption port = new CommandOption("port", "port to listen on",
            new String[] { "p", "port" }, CommandOption.INTEGER, true, false, null, false);
    CommandOption debug = new CommandOption("debug", "debug level",
            new String[] { "d", "debug" }, CommandOption.INTEGER, true, false, null, false);
    CommandOption help = new CommandOption("help", "show help",
            new String[] { "h", "help" }, CommandOption.BOOLEAN, true, false, null, false);
    CommandParser start = new CommandParser("start", "start the server", false, null, null);
    CommandParser stop = new CommandParser("stop", "stop the server", false, null, null);
    CommandOption foreground = new CommandOption("foreground", "stay in front",
            new String[] { "f", "foreground" }, CommandOption.BOOLEAN, true, false, null, false);

    @BeforeClass
    public static void seed() {
        // The resources are seeded once before any parser builds a message.
        ResourceManager.seed(false);
    }

    {
        // Hiding debug keeps it out of the usage line, and the priority flag lets help stand in
        // for required options.
        debug.setHidden(true);
        help.setPriority(true);
        parser.addOption(port);
        parser.addOption(debug);
        parser.addOption(help);
        start.addOption(foreground);
        parser.addSubCommand(start);
        parser.addSubCommand(stop);
    }

    @Test
    public void subCommandWithOptionsAndValues() {
        // --port and -d take the next word as their integer value. The word start hands start and
        // the rest of the line to the start parser, which sets foreground from -f.
        // getSubCommandLine keeps the word start itself.
        assertTrue(parser.parseArgs(new String[] { "--port", "898", "-d", "2", "start", "-f" }));
        assertEquals(Integer.valueOf(898), port.getValue());
        assertEquals(Integer.valueOf(2), debug.getValue());
        assertSame(start, parser.getSubCommand());
        assertArrayEquals(new String[] { "start", "-f" }, parser.getSubCommandLine());
        assertTrue(foreground.wasSet());
        assertFalse(help.wasSet());
        assertEquals("", out.toString());
    }

    @Test
    public void badOptionPrintsUsageWithoutHiddenOption() {
        // -x is unknown, so the parse fails and the usage is printed with an error line. It shows
        // -p with its value name and -h with none, and leaves out the hidden -d.
        assertFalse(parser.parseArgs(new String[] { "-p", "898", "-x", "stop" }));
        String usage = out.toString();
        assertTrue(usage, usage.contains("Error: Unknown option: -x"));
        assertTrue(usage, usage.contains("Usage: server [-p port] [-h ]"));
        assertFalse(usage, usage.contains("-d"));
        assertTrue(usage, usage.contains("\tstart\tstart the server"));
        assertTrue(usage, usage.contains("\tstop\tstop the server"));
    }

    @Test
    public void noSubCommandOnTheLine() {
        // With no sub-command word on the line, both the chosen sub-command and its line stay
        // null.
        assertTrue(parser.parseArgs(new String[] { "-p", "898" }));
        assertNull(parser.getSubCommand());
        assertNull(parser.getSubCommandLine());
    }

    @Test
    public void priorityOptionLiftsRequiredOptions() {
        // host is built like the other options apart from its fifth argument. A parse without -n
        // fails and lists it as missing, while -h alone passes because help has priority.
        CommandOption host = new CommandOption("host", "host name", "n",
                CommandOption.STRING, false, false, null, false);
        parser.addOption(host);
        assertFalse(parser.parseArgs(new String[] { "-p", "1" }));
        assertTrue(out.toString(), out.toString().contains("Missing Option(s):  -n"));
        assertTrue(parser.parseArgs(new String[] { "-h" }));
    }

    @Test
    public void unknownOptionsAreKeptWhenIgnored() {
        // The third argument is true here, so words the parser does not know are kept rather than
        // failing the parse.
        CommandParser cli = new CommandParser("cli", "a tool", true, null, null);
        CommandOption host = new CommandOption("host", "host name", "n",
                CommandOption.STRING, true, false, null, false);
        cli.addOption(host);
        // -n takes box. The unknown -t, its word and extra are kept in their order as unmatched.
        assertTrue(cli.parseArgs(new String[] { "-n", "box", "-t", "task", "extra" }));
        assertEquals("box", host.getValue());
        assertArrayEquals(new String[] { "-t", "task", "extra" }, cli.getUnmatchedOptions());
    }

    @Test
    public void combinedFlags() {
        CommandOption quiet = new CommandOption("quiet", "say less", "q",
                CommandOption.BOOLEAN, true, false, null, false);
        // quiet is added to this test's own fresh start parser, so other tests are unaffected.
        start.addOption(quiet);
        // -fq is split into -f and -q, setting both flags.
        assertTrue(start.parseArgs(new String[] { "-fq" }));
        assertTrue(foreground.wasSet() && quiet.wasSet());

        start.setCombineFlags(false);
        // With combining off, -fq is read as a single unknown option and the parse fails.
        assertFalse(start.parseArgs(new String[] { "-fq" }));
    }

    /** A word after the last flag is kept as unmatched; the parse does not fail. */
    @Test
    public void aTrailingWordIsKeptAsUnmatched() {
        assertTrue(parser.parseArgs(new String[] { "-h", "extra" }));
        assertTrue(help.wasSet());
        assertArrayEquals(new String[] { "extra" }, parser.getUnmatchedOptions());
        assertEquals("", out.toString());
    }

    /** Answers piped in one line each: every prompt reads its own line. */
    @Test
    public void eachPromptReadsItsOwnPipedLine() {
        CommandParser cli = new CommandParser("cli", "a tool", false,
                new ByteArrayInputStream("box\nroot\n".getBytes()), new PrintStream(out, true));
        CommandOption host = new CommandOption("host", "host name", "n",
                CommandOption.STRING, false, false, null, false);
        CommandOption user = new CommandOption("user", "user name", "u",
                CommandOption.STRING, false, false, null, false);
        cli.addOption(host);
        cli.addOption(user);
        assertTrue(cli.promptUser());
        assertEquals("box", host.getValue());
        assertEquals("root", user.getValue());
    }
}
