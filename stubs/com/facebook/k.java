// Stand-in for the Facebook SDK's callback manager type (obfuscated name as the launcher uses it).
package com.facebook;

public interface k
{
}
