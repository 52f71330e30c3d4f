#!/usr/bin/env python3
"""Merges the AARs' manifests into the app's, as Android's build does: their permissions and the
components of their <application>, one entry a name (entries of the same name pool their children).
Usage: merge_manifest.py APP_MANIFEST OUT AAR_MANIFEST..."""
import sys
import xml.etree.ElementTree as ET

A = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', 'http://schemas.android.com/tools')

app_path, out_path, libs = sys.argv[1], sys.argv[2], sys.argv[3:]
root = ET.parse(app_path).getroot()
package = root.get('package')
application = root.find('application')


def key(e):
    return (e.tag, e.get(A + 'name'))


have = {key(e): e for e in application}
perms = {e.get(A + 'name') for e in root.findall('uses-permission')}
for lib in libs:
    lroot = ET.parse(lib).getroot()
    for p in lroot.findall('uses-permission'):
        name = p.get(A + 'name').replace('${applicationId}', package)
        if name not in perms:
            perms.add(name)
            p.set(A + 'name', name)
            root.insert(0, p)
    lapp = lroot.find('application')
    for e in ([] if lapp is None else list(lapp)):
        for x in e.iter():
            for k, v in x.attrib.items():
                x.set(k, v.replace('${applicationId}', package))
        if key(e) in have:
            old = have[key(e)]
            names = {key(c) for c in old}
            old.extend(c for c in e if key(c) not in names)
        else:
            have[key(e)] = e
            application.append(e)
ET.ElementTree(root).write(out_path, encoding='utf-8', xml_declaration=True)
