#!/bin/sh
# Sets up, inside the private root of SoftwareTries (an overlay over /), what the package, patch,
# product registry and OS server providers read and write, then starts the object manager.
# Run from the worktree root; $1 is a free RMI port (the clients look at 5987).
set -e
cp stubs/patch/patchadd stubs/patch/patchrm /usr/sbin/
mkdir -p /usr/sadm/lib/wbem && cp stubs/osserver/dcpatch /usr/sadm/lib/wbem/
mkdir -p /var/sadm/patch /var/sadm/pkg /var/sadm/spool/patchpro /var/tmp /etc/inet /tmp/patches
: > /var/sadm/patch/.patchDB
for p in SUNWcsu SUNWcsr SUNWman; do
    mkdir -p /var/sadm/pkg/$p
    printf 'PKG=%s\nNAME=Core %s\nVERSION=11.10.0,REV=2005.01.21\nARCH=i386\nVENDOR=Example Inc.\nCATEGORY=system\nBASEDIR=/\nINSTDATE=Jan 21 2005 10:00\nHOTLINE=none\nPSTAMP=build7\n' $p $p > /var/sadm/pkg/$p/pkginfo
done
touch /var/sadm/pkg/SUNWman/'!I-Lock!'
# patch <id> <package> <synopsis> [required patches]: a patch directory and its signed jar
patch() {
    d=/tmp/patches/$1
    mkdir -p $d/$2
    printf 'Patch-ID# %s\nSynopsis: %s\nDate: Jan/11/2005\nRelevant Architectures: i386\nSunOS Release: 5.10\nPatches required with this patch: %s\nPatches which conflict with this patch:\nPatches accumulated and obsoleted by this patch:\n' \
        "$1" "$3" "$4" > $d/README.$1
    printf 'PKG=%s\nSUNW_PATCH_PROPERTIES=rebootafter\n' $2 > $d/$2/pkginfo
    touch $d/.diPatch
    (cd /tmp/patches && jar cf /var/sadm/spool/patchpro/$1.jar $1)
}
patch 111111-01 SUNWcsu "Core libraries patch"
patch 111112-02 SUNWcsr "Core root patch" 111111-01
patch 111113-01 SUNWother "A patch for a package not installed"
cp -r /tmp/patches/111111-01 /tmp/patches/111113-01 /var/sadm/spool/
cp /etc/hosts /etc/inet/hosts
touch /etc/bootparams /etc/timezone
echo '8:0:20:aa:bb:9 printer9' > /etc/ethers
mkdir -p /tmp/media/Solaris_10/Product
echo "install image" > /tmp/media/Solaris_10/Product/.cdtoc
id alice >/dev/null 2>&1 || useradd alice
echo 'alice:secret' | chpasswd -c DES
echo 'alice::::auths=solaris.admin.dcmgr.*,solaris.admin.prodreg.*' >> /etc/user_attr
echo 'bob::::auths=solaris.admin.dcmgr.read' >> /etc/user_attr
id bob >/dev/null 2>&1 || useradd bob
echo 'bob:secret' | chpasswd -c DES
echo 'root:rootpw' | chpasswd -c DES
exec java -Dpropdir=stubs/cimom -Djava.library.path=target/native -Dwbem.http.port=-1 -Dwbem.rmi.port=${1:-5987} \
    -cp "target/classes:target/lib/*" com.sun.wbem.cimom.CIMOMDaemon
