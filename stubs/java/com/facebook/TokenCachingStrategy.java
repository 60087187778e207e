// Stand-in for the Facebook SDK 3 (com.facebook): the type of a session's token cache; sessions here keep their
// state in the saved instance Bundle only, so nothing implements it.
package com.facebook;

public abstract class TokenCachingStrategy
{
}
