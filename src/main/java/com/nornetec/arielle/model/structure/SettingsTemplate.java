package com.nornetec.arielle.model.structure;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nornetec.arielle.model.Version;
import com.nornetec.arielle.model.types.SettingType;
import com.nornetec.arielle.productdb.BenchmarkTestDefRepository;
import com.nornetec.arielle.util.StringUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collection;
import java.util.Stack;

/**
 * Settings grouped by platform; "all" applies everywhere, and the others are added only for the
 * matching platform.
 */
public class SettingsTemplate {

	private ImmutableList<SettingTemplate> all;
	private ImmutableList<SettingTemplate> linux;
	private ImmutableList<SettingTemplate> osx;
	private ImmutableList<SettingTemplate> win;
	private ImmutableList<String> includeSettingsPath;

	public SettingsTemplate() {
		this(null, ImmutableList.<SettingTemplate> of(), ImmutableList.<SettingTemplate> of(), ImmutableList.<SettingTemplate> of(), ImmutableList.<SettingTemplate> of());
	}

	@JsonCreator
	public SettingsTemplate(@JsonProperty("includeSettings") final Collection<String> includeSettingsPath, @JsonProperty("osx") final Collection<SettingTemplate> osx,
			@JsonProperty("win") final Collection<SettingTemplate> win, @JsonProperty("linux") final Collection<SettingTemplate> linux, @JsonProperty("all") final Collection<SettingTemplate> all) {
		// A missing JSON list becomes an empty list, so the fields are never null.
		this.includeSettingsPath = includeSettingsPath == null ? ImmutableList.<String> of() : ImmutableList.copyOf(includeSettingsPath);
		this.all = all == null ? ImmutableList.<SettingTemplate> of() : ImmutableList.copyOf(all);
		this.osx = osx == null ? ImmutableList.<SettingTemplate> of() : ImmutableList.copyOf(osx);
		this.win = win == null ? ImmutableList.<SettingTemplate> of() : ImmutableList.copyOf(win);
		this.linux = linux == null ? ImmutableList.<SettingTemplate> of() : ImmutableList.copyOf(linux);
	}

	public ImmutableList<SettingTemplate> getAllForPlatform(final Version.Platform platform) {
		final ImmutableList.Builder<SettingTemplate> builder = ImmutableList.builder();
		builder.addAll(all);
		// Platforms other than these three get only the shared settings.
		switch (platform) {
		case OSX:
			builder.addAll(osx);
			break;
		case WINDOWS_DESKTOP:
			builder.addAll(win);
			break;
		case LINUX:
			builder.addAll(linux);
			break;
		default:
			break;
		}
		return builder.build();
	}

	public ImmutableList<SettingTemplate> getAll() {
		return all;
	}

	public ImmutableList<SettingTemplate> getLinux() {
		return linux;
	}

	public ImmutableList<SettingTemplate> getOsx() {
		return osx;
	}

	public ImmutableList<SettingTemplate> getWin() {
		return win;
	}

	/**
	 * Create new with user defined settings to all platforms
	 * 
	 * @param templates
	 */
	public static SettingsTemplate of(final SettingTemplate... templates) {
		return new SettingsTemplate(null, Lists.<SettingTemplate> newArrayList(), Lists.<SettingTemplate> newArrayList(), Lists.<SettingTemplate> newArrayList(), Lists.newArrayList(templates));
	}

	public void resolveIncludes(final String path, final BenchmarkTestDefRepository repository) {

		for (final String relativePath : includeSettingsPath) {
			Preconditions.checkNotNull(relativePath);
			Preconditions.checkArgument(relativePath.length() > 0);

			// Include paths are relative to the directory holding this template; backslashes are
			// turned into slashes after normalizing.
			String includePath = parentOfPath(path) + "/" + relativePath;
			includePath = normalizePath(includePath);
			includePath = includePath.replaceAll("\\\\", "/");
			final SettingsTemplate template = repository.getSettingsTemplate(includePath);

			// Includes are resolved depth-first; a cycle of includes would recurse without end.
			template.resolveIncludes(includePath, repository);
			all = joinSettingsTemplate(all, template.all);
			linux = joinSettingsTemplate(linux, template.linux);
			osx = joinSettingsTemplate(osx, template.osx);
			win = joinSettingsTemplate(win, template.win);
		}
		// Cleared so a second call does not merge the same includes again.
		includeSettingsPath = ImmutableList.of();
	}

	private ImmutableList<SettingTemplate> joinSettingsTemplate(final ImmutableList<SettingTemplate> thisTemplates, final ImmutableList<SettingTemplate> importedTemplates) {
		final ImmutableList.Builder<SettingTemplate> builder = ImmutableList.builder();
		builder.addAll(thisTemplates);
		for (final SettingTemplate settingTemplate : importedTemplates) {
			// Duplicates are tested against "all" as it stands, by setting type; a platform entry
			// whose type is already in "all" is dropped, and a local setting wins over an imported
			// one.
			if (!all.contains(settingTemplate)) {
				builder.add(settingTemplate);
			}
		}
		return builder.build();
	}

	/**
	 * Looks only in the shared list; platform settings are not found here.
	 */
	public SettingTemplate getByType(final SettingType type) {
		for (final SettingTemplate template : all) {
			if (template.getType() == type) {
				return template;
			}
		}
		throw new IllegalArgumentException("No setting found for " + type);
	}

	
	/**
	 *  Removes all elements from path which are of form "xxx/.." or ".".
	 *  A ".." that would pop the last remaining (root) element is reported as going out of bounds.
	 *
	 *  e.g. "8/3/../4/directory" is normalized to "8/4/directory" by this method.
	 *
	 *  @param path
	 *            A path that may or may not be normalized already
	 *
	 *  @return A path in normalized form (i.e. does not require elements of form ".." or ".")
	 */
	public static String normalizePath(final String path) {
		

		final String[] elems = path.split("/");
		final Stack<String> st = new Stack<String>();

		for (final String elem : elems) {
			switch (elem) {
			case "..":
				// Popping the single remaining element is refused; on an empty stack pop would
				// throw EmptyStackException instead.
				if (st.size() == 1) {
					throw new IllegalArgumentException("normalized path '" + path + "' goes out of bounds");
				} else {
					st.pop();
				}
				break;

			// A leading "/" gives an empty first element that is pushed like any other, so
			// absolute paths stay absolute.
			case ".":
				break;

			default:
				st.push(elem);
				break;
			}
		}

		return StringUtils.join("/", st);
	}

	
	/**
	 * Get the filesystem-like parent "directory" of src, returning the remaining (sub)path.
	 * <p>
	 * Returns "/" if
	 * <ul>
	 * <li>The given path does not contain a parent
	 * <li>the given path is of the form <code>xxx/yyy</code> (where the 'parent' is actually the "root" directory).
	 * </ul>
	 */
	public static String parentOfPath(final String path) {
		final String[] segments = path.split("/");

		// "a/b" and "a" both give "/"; "a/b/c" gives "a/b".
		if (segments.length <= 2) {
			return "/";
		}

		return StringUtils.join("/", Arrays.copyOfRange(segments, 0, segments.length - 1));
	}

}
