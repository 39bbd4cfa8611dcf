package app.di;

/**
 * 保留组件的基础化
 */
public abstract class RetainedComponentBase implements g.a.b.b.b, g.a.b.c.d.a.a_2, g.a.b.c.d.b.d, g.a.c.a {
}
