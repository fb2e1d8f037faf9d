#!/bin/sh
# Sets up, inside the private root of SystemTries (an overlay over /), what the system providers
# read and run (the stand-in commands over their Solaris paths, reboot, halt and date only
# recorded in /var/log/commands, an Ethernet interface, the
# netmasks table, a serial port and its service, users with their rights), then starts the
# object manager. Run from the worktree root; $1 is a free RMI port (the clients look at 5987).
set -e
cp stubs/system/ps /usr/bin/ps
cp stubs/system/ifconfig /usr/sbin/ifconfig
cp stubs/system/netstat /usr/bin/netstat
cp stubs/printer/lpadmin /usr/sbin/lpadmin
cp stubs/printer/lpstat /usr/bin/lpstat
for c in pmadm sacadm ttyadm eeprom; do cp stubs/serialport/$c /usr/sbin/$c; done
cp /usr/bin/date /usr/bin/date.orig
for c in /usr/sbin/reboot /usr/sbin/halt /usr/bin/date; do rm -f $c; cp stubs/system/record $c; done
mkdir -p /usr/proc/bin
for t in ptree pcred pwdx pmap pldd pfiles pflags psig pstack pstop prun; do cp stubs/system/ptools /usr/proc/bin/$t; done
mkdir -p /usr/sadm/mof /etc/inet /etc/saf/zsmon /dev/term
ip link add veth0 type veth peer name veth1
ip addr add 10.25.0.1/24 dev veth0
ip link set veth0 up; ip link set veth1 up
printf '# network-number netmask\n10.25.0.0\t255.255.255.0\n127.0.0.0\t255.0.0.0\n' > /etc/inet/netmasks
echo "10.25.0.1 $(hostname)" >> /etc/hosts
: > /etc/printers.conf
echo ttymon > /etc/saf/zsmon/_type
echo 'zsmon:ttymon::0:/usr/lib/saf/ttymon #' > /etc/saf/_sactab
mknod /dev/term/a c 4 64
printf 'ttya:u:root:reserved:reserved:reserved:/dev/term/a:I::/usr/bin/login::9600:ldterm,ttcompat:ttya login\\: ::tvi925:y:#Terminal A\n' > /etc/saf/zsmon/_pmtab
printf '9600:9600 hupcl:9600 hupcl::4800\n' > /etc/ttydefs
for u in alice bob carol; do id $u >/dev/null 2>&1 || useradd $u; echo "$u:secret" | chpasswd -c DES; done
echo 'root:rootpw' | chpasswd -c DES
echo 'alice::::auths=solaris.admin.procmgr.user,solaris.admin.printer.*,solaris.admin.serialmgr.*,solaris.compsys.*' >> /etc/user_attr
echo 'bob::::auths=solaris.admin.printer.read' >> /etc/user_attr
su alice -s /bin/sh -c 'exec sleep 600' &
su alice -s /bin/sh -c 'exec sleep 601' &
exec java -Dpropdir=stubs/cimom -Djava.library.path=target/native -Dwbem.http.port=-1 -Dwbem.rmi.port=${1:-5987} \
    -cp "target/classes:target/lib/*" com.sun.wbem.cimom.CIMOMDaemon
