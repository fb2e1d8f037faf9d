/*
 * Runs a fixed script of client jobs against the system providers once for the whole class, then
 * checks each job's answer by its position in the script. run() starts system-try.sh with a
 * temporary root and the job list, and keeps for each job the text after its "job: " prefix. Every
 * test reads those answers through at(i), so the tests share the one run and depend on the jobs'
 * order. Login jobs change the user for the jobs after them, so the refusal tests depend on where
 * each login sits.
 */
package com.sun.wbem.solarisprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the system providers through the client against the object manager
 * (SystemTries), in a private root and network over an overlay where system-root.sh sets up the
 * stand-in commands, an interface veth0 (10.25.0.1/24), the netmasks table, serial port a and
 * reboot, halt and date that only record their command lines, and the users: alice (procmgr user, printer, serial and compsys rights, owner of two sleep
 * processes) and
 * bob (printer read only) and carol (no rights).
 */
public class SystemJobsTest {

    /**
     * JUnit creates this folder before run() and deletes it after the last test; the script uses
     * it as the root for the run.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The order is part of the contract: every test addresses an answer by its index here, so
     * inserting or removing a job shifts every later index. For example, "login:bob:secret" at 19
     * makes jobs 20 to 22 run as bob, and "login:carol:secret" at 53 makes 54 to 57 run as carol.
     */
    static final String[] JOBS = {
        "enum:Solaris_ComputerSystem:Name", "get:Solaris_OperatingSystem:Name,LastBootUpTime",
        "enum:Solaris_Processor:Status", "enum:Solaris_Environment:Name",
        "enum:Solaris_EthernetAdapter:DeviceID,MaxDataSize", "enum:Solaris_IPSubnet:Name,SubnetMask",
        "enum:Solaris_SoundDevice:DeviceID", "enum:Solaris_CpuUtilizationInformation:UserTime,IdleTime",
        "enum:Solaris_CpuUtilizationInformation:UserTime,IdleTime",
        "enum:Solaris_SerialPortConfiguration:PortName,ServiceTag,BaudRate",
        "addprinter:hp7:Second floor", "enum:Solaris_Printer:DeviceID,Description,PrinterStatus",
        "names:Solaris_PrinterServicingQueue", "delprinter:hp7", "enum:Solaris_Printer:DeviceID",
        "names:Solaris_RunningOS", "names:Solaris_CpuSysinfoPerformanceMonitor",
        "kill:sleep:alice", "call:Solaris_Process:getExtendedProperty:LIST_ACTIVE_PROCESSES:-",
        "login:bob:secret", "kill:sleep:alice",
        "call:Solaris_Process:getExtendedProperty:LIST_ACTIVE_PROCESSES:-",
        "addprinter:lp9:x", "login:alice:secret", "grant:rootpw:alice",
        "call:Solaris_OperatingSystem:Reboot", "call:Solaris_OperatingSystem:Shutdown",
        "setclock:20270102030405.000000+000", "call:Solaris_ComputerSystem:reboot",
        "file:/var/log/commands", "enum:Solaris_CpuUtilizationInformation:UserTime,IdleTime",
        "assoc:Solaris_OperatingSystem:Solaris_RunningOS",
        "set:Solaris_SerialPortConfiguration:TerminalType=vt100",
        "enum:Solaris_SerialPortConfiguration:PortName,TerminalType",
        "enum:Solaris_OSProcess:GroupComponent,PartComponent",
        "addprinter:lp8:Third floor", "enum:Solaris_OwningPrintQueue",
        "get:Solaris_QueueForPrintService:Antecedent,QueueAcceptingFromService",
        "enum:Solaris_Process:ProcessExecutable",
        "create:Solaris_Eeprom:Name=eeprom", "create:Solaris_EepromSetting:Name=auto-boot?,Value=true",
        "names:Solaris_EepromElementSetting",
        "prop:Solaris_CpuSysinfo:Caption",
        "query:Name:select Name from Solaris_CpuUtilizationInformation"
            + " where CreationClassName = 'Solaris_CpuUtilizationInformation'",
        "enum:Solaris_CpuUtilizationPerformanceMonitor:Stats",
        "enum:Solaris_SerialPortConfiguration:CreateUtmp",
        "getkey:Solaris_SoundDevice:DeviceID=/dev/dsp", "enum:Solaris_SoundDevice:DeviceID",
        "getkey:Solaris_TimeZone:StandardName=Mars/Base",
        "getkey:Solaris_SystemTimeZone:StandardName=Mars/Base",
        "create:Solaris_DiskIOInformation:Name=sda",
        "create:Solaris_Printer:DeviceID=lp6,PrintServer=ps1", "enum:Solaris_Printer:DeviceID,PrintServer",
        "login:carol:secret", "names:Solaris_PrinterServicingQueue",
        "getkey:Solaris_PrinterServicingQueue:Antecedent=lp8", "enum:Solaris_PrintJob", "enum:Solaris_Printer:DeviceID",
        "login:alice:secret", "names:Solaris_SystemTimeZone", "enum:Solaris_SystemTimeZone:Element"};
    /**
     * Filled once by run(); out.get(i) is the answer to JOBS[i].
     */
    static List<String> out = new ArrayList<>();

    @BeforeClass
    public static void run() throws Exception {
        // In @BeforeClass, a failed assumption skips every test of the class instead of failing
        // them.
        assumeTrue("unshare is not allowed here",
            new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
        // Arguments are the temporary root, then a user name and password, then each job as its
        // own argument.
        List<String> cmd = new ArrayList<>(List.of("sh",
            "src/test/resources/com/sun/wbem/solarisprovider/system-try.sh",
            tmp.getRoot().getPath(), "alice", "secret"));
        cmd.addAll(List.of(JOBS));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String text = new String(p.getInputStream().readAllBytes());
        // The exit status is not checked; a run that stops early shows as a short answer count at
        // the assert below, with the whole output as the message.
        p.waitFor();
        for (String line : text.split("\n")) {
            // Matching is sequential: only the next expected job's prefix is accepted, so a
            // repeated job such as the two CPU utilization reads at 7 and 8 fills its slots in
            // turn, and other output lines are skipped. The size guard stops indexing past JOBS
            // once all answers are in.
            if (out.size() < JOBS.length && line.startsWith(JOBS[out.size()] + ": ")) {
                // The +2 drops the ": " after the job text.
                out.add(line.substring(JOBS[out.size()].length() + 2));
            }
        }
        assertEquals(text, JOBS.length, out.size());
    }

    static String at(int i) {
        return out.get(i);
    }

    @Test
    public void systemAndOperatingSystemAreThisMachine() throws Exception {
        String host = java.net.InetAddress.getLocalHost().getHostName();
        // Enumerations answer as the instance count followed by one brace group per instance.
        assertEquals("1 {Name=" + host + "}", at(0));
        // Only the first digit of the boot time is pinned, so the actual boot moment does not
        // matter.
        assertTrue(at(1), at(1).contains("Name=Linux LastBootUpTime=2"));
        // One instance per processor the JVM sees; only the first is checked to be online.
        assertTrue(at(2), at(2).startsWith(Runtime.getRuntime().availableProcessors() + " {Status=online}"));
        assertTrue(at(3), at(3).contains("{Name=PATH}"));
    }

    @Test
    public void networkAndSoundDevices() {
        assertEquals("3 {DeviceID=lo MaxDataSize=65536} {DeviceID=veth0 MaxDataSize=1500}"
            + " {DeviceID=veth1 MaxDataSize=1500}", at(4));
        assertEquals("2 {Name=127.0.0.0 SubnetMask=255.0.0.0} {Name=10.25.0.0 SubnetMask=255.255.255.0}",
            at(5));
        assertEquals("1 {DeviceID=/dev/audio}", at(6));
    }

    @Test
    public void performanceFiguresChangeBetweenReads() {
        // reads a few jobs apart: two in a row can fall in the same clock tick
        assertNotEquals(at(7), at(30));
    }

    @Test
    public void serialPortSettingsComeFromThePortMonitor() {
        assertEquals("1 {PortName=a ServiceTag=ttya BaudRate=9600}", at(9));
        // modified through sacadm, ttyadm, pmadm and eeprom
        assertEquals("set", at(32));
        // Job 32 set the terminal type, and job 33 reads it back.
        assertEquals("1 {PortName=a TerminalType=vt100}", at(33));
    }

    @Test
    public void theUtmpFlagOfThePortMonitorIsRead() {
        // the port's service has flag u
        assertEquals("1 {CreateUtmp=true}", at(45));
    }

    @Test
    public void aDeviceOrZoneThatIsNotThereIsNotFound() {
        // /dev/dsp is not found, while the enumeration at 47 still lists /dev/audio.
        assertTrue(at(46), at(46).startsWith("CIM_ERR_NOT_FOUND"));
        assertEquals("1 {DeviceID=/dev/audio}", at(47));
        assertTrue(at(48), at(48).startsWith("CIM_ERR_NOT_FOUND"));
        assertTrue(at(49), at(49).startsWith("CIM_ERR_NOT_FOUND"));
    }

    @Test
    public void aPrinterIsAddedListedAndDeleted() {
        assertEquals("created", at(10));
        assertEquals("1 {DeviceID=hp7 Description=Second floor PrinterStatus=3}", at(11));
        assertTrue(at(12), at(12).contains("Antecedent=\"Solaris_Printer.")
            && at(12).contains("Dependent=\"Solaris_PrintQueue.Name=\\\"hp7\\\"\""));
        assertEquals("deleted", at(13));
        // Job 14 runs after hp7 was deleted at 13, so no printer is left.
        assertEquals("0", at(14));
    }

    @Test
    public void aPrinterWithNoJobsOwnsAnEmptyQueue() {
        assertEquals("created", at(35));
        assertEquals("0", at(36));
    }

    @Test
    public void aPrinterIsAddedOnTheNamedPrintServer() {
        assertEquals("created", at(51));
        // By job 52, lp8 from job 35 also exists, so only lp6's group is matched, not the whole
        // answer.
        assertTrue(at(52), at(52).contains(" {DeviceID=lp6 PrintServer=ps1}"));
    }

    @Test
    public void theServicingQueueIsRefusedWithoutTheReadRight() {
        // Jobs 54 to 57 run as carol, logged in at 53.
        assertTrue(at(54), at(54).startsWith("CIM_ERR_ACCESS_DENIED"));
        assertTrue(at(55), at(55).startsWith("CIM_ERR_ACCESS_DENIED"));
    }

    @Test
    public void printersAndJobsAreRefusedWithoutTheReadRight() {
        assertTrue(at(56), at(56).startsWith("CIM_ERR_ACCESS_DENIED"));
        assertTrue(at(57), at(57).startsWith("CIM_ERR_ACCESS_DENIED"));
    }

    @Test
    public void aQueueLinkedToItsPrintServiceIsReadBackAccepting() {
        assertTrue(at(37), at(37).endsWith(
            " -> 1 {Antecedent=Solaris_PrintQueue.Name=\"lp8\" QueueAcceptingFromService=true}"));
    }

    @Test
    public void associationsNameTheInstancesTheyLink() throws Exception {
        // Association names at 15 carry the root/cimv2 namespace, while those at 16 do not.
        assertTrue(at(15), at(15).contains("Antecedent=\"root/cimv2:Solaris_OperatingSystem.")
            && at(15).contains("Dependent=\"root/cimv2:Solaris_ComputerSystem."));
        assertTrue(at(16), at(16).contains("Stats=\"Solaris_CpuSysinfo.")
            && at(16).contains("Element=\"Solaris_Processor."));
        // over RMI, what the operating system runs on
        assertEquals("Solaris_ComputerSystem " + java.net.InetAddress.getLocalHost().getHostName(),
            at(31));
    }

    @Test
    public void theTimeZoneIsLinkedToThisComputerSystemByItsKeys() throws Exception {
        String host = java.net.InetAddress.getLocalHost().getHostName();
        String element = "Solaris_ComputerSystem.Name=\"" + host
            + "\",CreationClassName=\"Solaris_ComputerSystem\"";
        // In the names answer, the element's object path sits inside quotes, so its own quotes
        // appear escaped; the enumeration at 60 shows them plain.
        assertTrue(at(59), at(59).contains("Element=\"" + element.replace("\"", "\\\"") + "\""));
        assertEquals("1 {Element=" + element + "}", at(60));
    }

    @Test
    public void theProcessesOfTheOperatingSystemEnumerateAsInstances() {
        // At least one process, with a count that has no leading zero.
        assertTrue(at(34), at(34).matches("[1-9][0-9]* \\{GroupComponent=\\S*Solaris_OperatingSystem\\."
            + "\\S* PartComponent=\\S*Solaris_Process\\..*"));
    }

    @Test
    public void aCpuPropertyIsGotAloneAsEnumerationGivesIt() {
        assertEquals("Solaris CPU system Information: cpuID# 0", at(42));
    }

    @Test
    public void aQueryOnTheCreationClassFindsEveryCpu() {
        // The query keeps one instance per processor, the first named 0.
        assertTrue(at(43), at(43).startsWith(Runtime.getRuntime().availableProcessors() + " {Name=0}"));
    }

    @Test
    public void theUtilizationMonitorNamesTheUtilizationInstance() {
        assertTrue(at(44), at(44).contains("{Stats=Solaris_CpuUtilizationInformation.Name=\"0\","
            + "DeviceID=\"0\",CreationClassName=\"Solaris_CpuUtilizationInformation\","));
    }

    @Test
    public void diskFiguresAreNotCreated() {
        assertTrue(at(50), at(50).startsWith("CIM_ERR_NOT_SUPPORTED"));
    }

    @Test
    public void rebootHaltAndTheClockGoAsFarAsTheirCommands() {
        // The recorded command lines of jobs 25 to 28, joined by " | ": Reboot and the computer
        // system's reboot both record reboot, Shutdown records halt, and setclock records date
        // with month, day, hour, minute, year and then seconds after the dot.
        assertEquals("reboot  | halt  | date 010203042027.05 | reboot ", at(29));
    }

    @Test
    public void theClockIsSetWithoutAnError() {
        assertEquals("set", at(27));
    }

    @Test
    public void eepromSettingsAreLinkedToTheEeprom() {
        // The eeprom created at 39 is not asserted; job 41 shows the setting linked to it.
        assertEquals("created", at(40));
        assertTrue(at(41), at(41).contains("Setting=\"root/cimv2:Solaris_EepromSetting.Name=\\\"auto-boot?\\\"\"")
            && at(41).contains("Element=\"root/cimv2:Solaris_Eeprom.Name=\\\"eeprom\\\"\""));
    }

    @Test
    public void theOwnerKillsAProcessAndOthersAreRefused() {
        // Jobs 17 and 18 run as alice, the owner; 18 lists no active processes after the kill.
        // Jobs 20 to 22 run as bob and are refused, including the printer add.
        assertTrue(at(17), at(17).startsWith("deleted "));
        assertTrue(at(18), at(18).startsWith("0 ["));
        assertTrue(at(20), at(20).startsWith("CIM_ERR_ACCESS_DENIED"));
        assertTrue(at(21), at(21).startsWith("CIM_ERR_ACCESS_DENIED"));
        assertTrue(at(22), at(22).startsWith("CIM_ERR_ACCESS_DENIED"));
    }

    @Test
    public void theProcessListEndsWithTheNewestProcess() {
        // the newest process is the ps that makes the list
        assertTrue(at(38), at(38).endsWith(" {ProcessExecutable=ps}"));
    }
}
